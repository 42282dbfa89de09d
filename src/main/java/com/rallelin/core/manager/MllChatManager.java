/*
 * Holds the chat layer's process-wide state in one eagerly created singleton. That state is the
 * XMPP connection, setting, roster, three shared maps, a DataManager, and one listener registry
 * per event kind. Each registry is a concurrent queue: its add method skips listeners already
 * present, and its notify methods call every listener in turn, dropping any exception one throws
 * so the rest still run. Outgoing packets go through sendPacket, which rewrites their addresses
 * and writes them to the stored connection. Construction also starts a background thread that
 * reads a date from an HTTP response header and then advances a clock once a second.
 */
package com.rallelin.core.manager;

import com.rallelin.core.listeners.MllChatConnectionListener;
import com.rallelin.core.listeners.MllChatIQListener;
import com.rallelin.core.listeners.MllChatMessageListener;
import com.rallelin.core.listeners.MllChatReConnectionListener;
import com.rallelin.core.listeners.MllChatRoomListener;
import com.rallelin.core.listeners.MllChatRosterListener;
import com.rallelin.core.listeners.MllChatVCardListener;
import com.rallelin.core.setting.MllChatSetting;
import com.rallelin.core.utils.XmppStringUtils;
import com.rallelin.core.vo.MllChatMessage;
import com.rallelin.core.vo.MllChatRoom;
import com.rallelin.core.vo.MllChatService;

import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.GuidePacket;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class MllChatManager {


    /**
     * Built during class initialization, so the constructor and its date thread run the first time
     * the class is used.
     */
    private static final MllChatManager chatManager = new MllChatManager();
    /**
     * Starts as local clock time; the date timer that the constructor starts replaces it with the
     * server date and keeps it running.
     */
    private long currentDateTime = System.currentTimeMillis();
    private String recommdNickName = "示例商城推荐客服";

    /**
     * ConcurrentLinkedQueue iterators are weakly consistent, so adding or removing a listener
     * while a notify loop runs does not throw ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<MllChatConnectionListener> connectionListeners = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<MllChatMessageListener> messageListeners = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<MllChatIQListener> iQListeners = new ConcurrentLinkedQueue<>();


    private ConcurrentLinkedQueue<MllChatReConnectionListener> reConnectionListener = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<MllChatRoomListener> roomListeners = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<MllChatRosterListener> rosterListeners = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<MllChatVCardListener> vCardListeners = new ConcurrentLinkedQueue<>();

    /**
     * This class only hands the map out or swaps it in setPresences; it never reads or writes
     * entries itself.
     */
    private ConcurrentHashMap<String, Presence> presences = new ConcurrentHashMap<>();


    /**
     * Like presences, these maps are exposed by reference through getters, and no code here reads
     * or fills them.
     */
    private ConcurrentHashMap<String, List<String>> chatServiceRoomID = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, List<MllChatMessage>> roomNullMessages = new ConcurrentHashMap<>();

    /**
     * Created once in the constructor and never replaced, since there is no setter.
     */
    private DataManager dataManager;

    /**
     * Null until setConnection is called. sendPacket and getAccountManager use it without a null
     * check, so it must be set first.
     */
    private XMPPConnection connection;

    /**
     * Null until setSetting is called; MllChatCore.isAnonymously checks for that case.
     */
    private MllChatSetting setting;

    private Roster roster;

    /**
     * The contains check, which compares with equals, keeps one entry per listener. Registering
     * the same listener twice still gives one callback per event, and every add method below
     * follows this rule.
     */
    public void addReConnectionListener(MllChatReConnectionListener l) {
        if (!reConnectionListener.contains(l)) {
            reConnectionListener.add(l);
        }
    }

    public void deleteReConnectionListener(MllChatReConnectionListener l) {
        reConnectionListener.remove(l);
    }

    /**
     * Each listener's exception is caught and dropped so a failing listener cannot stop delivery
     * to the rest. Every notify method in this class follows the same pattern.
     */
    public void notifyAllReConnectionListenerSuccess() {
        for (MllChatReConnectionListener l : reConnectionListener) {
            try {
                l.reConncetionSuccess();
            } catch (Exception e) {
            }
        }
    }

    //重链错误
    public void notifyAllReConnectionListenerError(Exception e) {
        for (MllChatReConnectionListener l : reConnectionListener) {
            try {
                l.reConncetionError(e);
            } catch (Exception e1) {
            }
        }
    }

    public void notifyAllReConnectionListenerSec(int sec) {
        for (MllChatReConnectionListener l : reConnectionListener) {
            try {
                l.reconnectingIn(sec);
            } catch (Exception e1) {
            }
        }
    }

    public void addIQListener(MllChatIQListener l) {
        if (!iQListeners.contains(l)) {
            iQListeners.add(l);
        }
    }

    //删除单个
    public void deleteIQListener(MllChatIQListener l) {
        iQListeners.remove(l);
    }

    //删除全部
    public void deleteAllIQListener() {
        // Empties the whole IQ registry at once, unlike deleteIQListener, which removes a single
        // listener.
        iQListeners.clear();
    }

    //遍历发送
    public void notifyAllAskGuideAccept(GuidePacket guidePacket) {
        for (MllChatIQListener l : iQListeners) {
            try {
                l.askGuideAccept(guidePacket);
            } catch (Exception e) {
            }
        }
    }


    public static MllChatManager getInstance() {
        return chatManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    /**
     * Replacing the connection leaves the roster, setting and listeners as they are.
     */
    public void setConnection(XMPPConnection connection) {
        this.connection = connection;
    }

    public MllChatSetting getSetting() {
        return setting;
    }


    public void setSetting(MllChatSetting setting) {
        this.setting = setting;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes are seen by every other user of the
     * manager. setPresences swaps in a different map altogether.
     */
    public ConcurrentHashMap<String, Presence> getPresences() {

        return presences;
    }

    public void setPresences(ConcurrentHashMap<String, Presence> presences) {
        this.presences = presences;
    }

    public Roster getRoster() {

        return roster;
    }

    public void setRoster(Roster roster) {
        this.roster = roster;
    }

    private MllChatManager() {
        // The DataManager is created before the date thread starts, so it exists as soon as
        // getInstance returns.
        dataManager = new DataManager();
        // The server date is fetched off the caller's thread: Android refuses network on the main
        // thread.
        new Thread(new Runnable() {
            public void run() {
                startDaemonCurrentDateTimer();
            }
        }).start();
    }

    /**
     * Returns local clock time until the background fetch finishes. After that it returns the
     * fetched date plus one second per timer tick.
     */
    public long getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(long currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public String getRecommdNickName() {
        return recommdNickName;
    }

    public void setRecommdNickName(String recommdNickName) {
        this.recommdNickName = recommdNickName;
    }


    public void addChatConnectionListener(MllChatConnectionListener l) {

        if (!connectionListeners.contains(l)) {
            connectionListeners.add(l);
        }
    }


    public void deleteChatConnectionListener(MllChatConnectionListener l) {
        connectionListeners.remove(l);
    }

    /**
     * Looked up on each call with whatever connection is stored at that moment, so the connection
     * must be set first.
     */
    public AccountManager getAccountManager() {
        return AccountManager.getInstance(this.connection);
    }


    public void notifyAllConncetionSuccess() {
        for (MllChatConnectionListener l : connectionListeners) {
            try {
                l.conncetionSuccess();
            } catch (Exception e) {
            }
        }
    }


    public void notifyAllConncetionError(Exception e) {
        for (MllChatConnectionListener l : connectionListeners) {
            try {
                l.conncetionError(e);
            } catch (Exception e1) {
            }
        }
    }

    public void notifyAllConflictingResourceError(Exception e) {
        for (MllChatConnectionListener l : connectionListeners) {
            try {
                l.conflictingResourceError(e);
            } catch (Exception e1) {
            }
        }
    }


    public void addChatMessageListener(MllChatMessageListener l) {
        if (!messageListeners.contains(l)) {
            messageListeners.add(l);
        }
    }


    public void deleteChatMessageListener(MllChatMessageListener l) {
        messageListeners.remove(l);
    }


    public void notifyAllReceiveMessage(MllChatMessage chatMessage) {

        for (MllChatMessageListener l : messageListeners) {
            try {
                l.receiveMessage(chatMessage);
            } catch (Exception e) {
            }
        }
    }

    public void notifyAllSendMessageSuccess(MllChatMessage chatMessage) {
        for (MllChatMessageListener l : messageListeners) {
            try {
                l.sendMessageSuccess(chatMessage);
            } catch (Exception e) {
            }
        }
    }

    public void notifyAllSendMessageError(MllChatMessage chatMessage, Exception e) {
        for (MllChatMessageListener l : messageListeners) {
            try {
                l.sendMessageError(chatMessage, e);
            } catch (Exception e1) {
            }
        }
    }

    public void addChatRoomListener(MllChatRoomListener l) {
        if (!roomListeners.contains(l)) {
            roomListeners.add(l);
        }
    }


    public void deleteChatRoomListener(MllChatRoomListener l) {
        roomListeners.remove(l);
    }


    public void notifyAllCreateChatRoom(MllChatRoom chatRoom, List<MllChatMessage> chatMessage) {
        for (MllChatRoomListener l : roomListeners) {
            try {
                l.createChatRoom(chatRoom, chatMessage);
            } catch (Exception e) {
            }
        }
    }


    public void addRosterListener(MllChatRosterListener l) {
        if (!rosterListeners.contains(l)) {
            rosterListeners.add(l);
        }
    }


    public void deleteRosterListener(MllChatRosterListener l) {
        rosterListeners.remove(l);
    }


    public ConcurrentHashMap<String, List<String>> getChatServiceRoomID() {

        return chatServiceRoomID;
    }


    public void notifyAllAddRosterSuccess(MllChatService chatService) {
        for (MllChatRosterListener l : rosterListeners) {
            try {
                l.addRosterSuccess(chatService);
            } catch (Exception e) {
            }
        }
    }


    public void notifyAllAddRosterError(MllChatService chatService, Exception e) {
        for (MllChatRosterListener l : rosterListeners) {
            try {
                l.addRosterError(chatService, e);
            } catch (Exception e1) {
            }
        }
    }


    public void addvCardListener(MllChatVCardListener l) {
        if (!vCardListeners.contains(l)) {
            vCardListeners.add(l);
        }
    }


    public void deletevCardListener(MllChatVCardListener l) {
        vCardListeners.remove(l);
    }


    public void notifyAllvCardChanged(MllChatService chatService) {
        for (MllChatVCardListener l : vCardListeners) {
            try {
                l.vCardChanged(chatService);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rewrites only non-null to and from addresses with XmppStringUtils.parseJID and leaves null
     * ones null. Any exception from the connection reaches the caller.
     */
    public void sendPacket(Packet packet) throws Exception {
        if (packet.getTo() != null) {
            packet.setTo(XmppStringUtils.parseJID(packet.getTo()));
        }
        if (packet.getFrom() != null) {
            packet.setFrom(XmppStringUtils.parseJID(packet.getFrom()));
        }

        // Every outgoing packet is also printed to standard output before it is sent.
        System.out.println("///////////////发送" + packet);
        connection.sendPacket(packet);

    }

    private void startDaemonCurrentDateTimer() {
        // The fetch runs first, on the background thread the constructor started, so the timer
        // always counts from the fetched or fallback value.
        initCurrentDate();
        // A daemon timer thread does not keep the JVM alive on its own.
        Timer timer = new Timer(true);
        // Delay 0 with period 1000 runs the first tick at once, then uses fixed delay. From a
        // fetched date D the value is D + 1000 immediately and about D + 61000 a minute later. It
        // lags real time whenever ticks run late.
        timer.schedule(new TimerTask() {

            public void run() {
                currentDateTime = currentDateTime + 1000;
            }
        }, 0, 1000);
    }


    public ConcurrentHashMap<String, List<MllChatMessage>> getRoomNullMessages() {

        return roomNullMessages;
    }

    /**
     * Only the Date header of the response is used; the response body is never read.
     */
    private void initCurrentDate() {
        try {
            URL url = new URL("http://www.baidu.com");
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            // getDate returns 0 when the response has no Date header; local time is taken then.
            currentDateTime = urlConnection.getDate() > 0 ? urlConnection.getDate() : System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            // Any Exception while opening or connecting, such as having no network, falls back to
            // local clock time, so the clock still starts.
            currentDateTime = System.currentTimeMillis();
        }
    }
}
