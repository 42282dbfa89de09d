/*
 * Gives the app a single entry point to the chat layer. It is a lazily created singleton that
 * passes login, messaging, room, roster and vCard queries and listener registration to one
 * XMPP-backed protocol object. Its own logic is small. It rewrites the recipient of text and image
 * messages before handing them on. It also reads the anonymous flag from MllChatManager's setting
 * instead of from the protocol.
 */
package com.rallelin.core;

import com.rallelin.core.callback.GetUserVCardCallBack;
import com.rallelin.core.callback.SearchUserCallBack;
import com.rallelin.core.listeners.MllChatConnectionListener;
import com.rallelin.core.listeners.MllChatIQListener;
import com.rallelin.core.listeners.MllChatMessageListener;
import com.rallelin.core.listeners.MllChatReConnectionListener;
import com.rallelin.core.listeners.MllChatRoomListener;
import com.rallelin.core.listeners.MllChatRosterListener;
import com.rallelin.core.listeners.MllChatVCardListener;
import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.protocol.MllChatXmppProtocol;
import com.rallelin.core.protocol.i.MllChatProtocolI;
import com.rallelin.core.setting.MllChatSetting;
import com.rallelin.core.vo.MllChatAudioMessage;
import com.rallelin.core.vo.MllChatImageMessage;
import com.rallelin.core.vo.MllChatMessage;
import com.rallelin.core.vo.MllChatRoom;
import com.rallelin.core.vo.MllChatService;

import java.util.List;

import org.jivesoftware.smack.packet.GuidePacket;

public class MllChatCore {

    /**
     * Built together with the singleton, so one protocol object serves every caller. Every call
     * below goes through the MllChatProtocolI interface.
     */
    private MllChatProtocolI protocol = new MllChatXmppProtocol();

    /**
     * Holder class: the JVM initializes it on the first getInstance call, and that builds the
     * single MllChatCore then. Class initialization runs only once, even when several threads call
     * at the same moment.
     */
    private static class SingletonProvider {

        private static MllChatCore instance = new MllChatCore();
    }

    public void login(MllChatSetting loginSetting) {
        protocol.login(loginSetting);
    }

    /**
     * Private so that getInstance is the only way to reach an instance.
     */
    private MllChatCore() {
    }

    public static MllChatCore getInstance() {
        return SingletonProvider.instance;
    }


    public void shutdown() {
        protocol.shutdown();
    }


    public long getCurrentDateTime() {
        return protocol.getCurrentDateTime();
    }


    /**
     * Rewrites the recipient and then sends. The caller's message object is changed, so afterwards
     * getTo returns the rewritten id.
     */
    public void sendMessage(MllChatMessage chatMessage) {
        // getTo must not be null, because startsWith is called on it directly.
        String to = chatMessage.getTo();

        if (to.startsWith("h5_")) {
            to = to.replaceFirst("h5_", "");
        }

        // Only ids longer than 11 characters, counted without the prefix, get h5_ put back. For
        // example, abc and h5_abc both end as abc, while the 12-character abcdefghijkl ends as
        // h5_abcdefghijkl.
        if (to.length() > 11)
            chatMessage.setTo("h5_" + to);
        else
            chatMessage.setTo(to);
        protocol.sendMessage(chatMessage);
    }


    public void sendIQMessage(GuidePacket guidePacket) {
        protocol.sendIQMessage(guidePacket);
    }

    public void delAllIQ() {
        protocol.delAllIQListener();
    }


    /**
     * Unlike sendMessage, image recipients always carry h5_ whatever their length. For example,
     * abc becomes h5_abc and h5_abc stays h5_abc. Only one leading prefix is stripped first, so
     * h5_h5_abc ends unchanged.
     */
    public void sendImageMessage(MllChatImageMessage chatMessage) {
        String to = chatMessage.getTo();
        if (to.startsWith("h5_")) {
            to = to.replaceFirst("h5_", "");
        }
        chatMessage.setTo("h5_" + to);
        protocol.sendImageMessage(chatMessage);
    }


    /**
     * Sent with the recipient untouched; no h5_ rewriting is applied here, unlike text and image
     * messages.
     */
    public void sendAudioMessage(MllChatAudioMessage chatMessage) {
        protocol.sendAudioMessage(chatMessage);
    }


    public void sendEventMessage(MllChatMessage chatMessage) {

        protocol.sendEventMessage(chatMessage);
    }

    public List<MllChatRoom> getAllRoomByUsername(String username) {

        return protocol.getAllRoomByUsername(username);
    }


    public int deleteRoomByRoomID(String roomID) {

        return protocol.deleteRoomByRoomID(roomID);
    }


    public List<MllChatService> getAllRosterByUsername(String username) {

        return protocol.getAllRosterByUsername(username);
    }


    public MllChatService getRosterByUsername(String username) {
        return protocol.getRosterByUsername(username);
    }


    public int deleteRosterByUsername(String username) {
        return protocol.deleteRosterByUsername(username);
    }


    public void addRosterByUsername(final String username) {
        protocol.addRosterByUsername(username);
    }


    public int updateMessageReadStatusByRoomID(String roomID) {
        return protocol.updateMessageReadStatusByRoomID(roomID);
    }


    public int updateAudioMessage2ReadByMessageID(String messageID) {
        return protocol.updateAudioMessage2ReadByMessageID(messageID);
    }


    public List<MllChatMessage> getAllMessageByRoomID(String roomID) {
        return protocol.getAllMessageByRoomID(roomID);
    }


    public void registerDeviceToken(String username, String token) {
        protocol.registerDeviceToken(username, token);
    }


    public int updateVCardByObject(MllChatService chatService) {
        return protocol.updateVCardByObject(chatService);
    }


    public void searchUserByUsername(String username, SearchUserCallBack callBack) {
        protocol.searchUserByUsername(username, callBack);
    }


    public void getVCardByUsername(String username, GetUserVCardCallBack callback) {
        protocol.getVCardByUsername(username, callback);
    }


    public List<MllChatService> getRoomUserByRoomID(String roomID) {
        return protocol.getRoomUserByRoomID(roomID);
    }

    public int countAllUnReadMessage() {

        return protocol.countAllUnReadMessage();
    }


    /**
     * The listener methods below pass straight through, and this class keeps no listener list of
     * its own.
     */
    public void addConnectionListener(MllChatConnectionListener l) {

        protocol.addConnectionListener(l);
    }


    public void deleteConnectionListener(MllChatConnectionListener l) {
        protocol.deleteConnectionListener(l);
    }


    public void addMessageListener(MllChatMessageListener l) {
        protocol.addMessageListener(l);
    }

    public void addIQListener(MllChatIQListener l) {
        protocol.addIQListener(l);
    }

    public void addReConnectionListener(MllChatReConnectionListener l) {
        protocol.addReConnectionListener(l);
    }

    public void delReConnectionListener(MllChatReConnectionListener l) {
        protocol.delReConnectionListener(l);
    }


    public void deleteMessageListener(MllChatMessageListener l) {
        protocol.deleteMessageListener(l);
    }


    public void addRosterListener(MllChatRosterListener l) {

        protocol.addRosterListener(l);
    }


    public void deleteRosterListener(MllChatRosterListener l) {
        protocol.deleteRosterListener(l);
    }


    public void addVCardListener(MllChatVCardListener l) {

        protocol.addVCardListener(l);
    }


    public void deleteVCardListener(MllChatVCardListener l) {

        protocol.deleteVCardListener(l);
    }


    public void addRoomListener(MllChatRoomListener l) {

        protocol.addRoomListener(l);
    }


    public void deleteRoomListener(MllChatRoomListener l) {


        protocol.deleteRoomListener(l);
    }


    /**
     * Reads the setting stored in MllChatManager rather than asking the protocol. Until a setting
     * is stored it answers false instead of failing on null.
     */
    public boolean isAnonymously() {
        return null != MllChatManager.getInstance().getSetting() ? MllChatManager.getInstance().getSetting().isAnonymously() : false;
    }


    /**
     * Returns nothing and only triggers the protocol's checkLogin, so any outcome reaches the
     * caller through that call alone.
     */
    public void isConnect() {
        protocol.checkLogin();
    }
}
