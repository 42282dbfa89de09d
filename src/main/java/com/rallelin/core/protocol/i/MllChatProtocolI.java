/*
 * Declares what a chat protocol implementation must offer: login and shutdown, sending text,
 * event, IQ, image and audio messages, user search and vCard lookup, listener registration, and
 * local queries and updates over contacts, rooms and messages. Lookups by username hand their
 * result to a callback argument, while the local queries return values directly. Listener
 * registration mostly comes in add/delete pairs that take the listener instance.
 */
package com.rallelin.core.protocol.i;

import com.rallelin.core.callback.GetUserVCardCallBack;
import com.rallelin.core.callback.SearchUserCallBack;
import com.rallelin.core.listeners.MllChatConnectionListener;
import com.rallelin.core.listeners.MllChatIQListener;
import com.rallelin.core.listeners.MllChatMessageListener;
import com.rallelin.core.listeners.MllChatReConnectionListener;
import com.rallelin.core.listeners.MllChatRoomListener;
import com.rallelin.core.listeners.MllChatRosterListener;
import com.rallelin.core.listeners.MllChatVCardListener;
import com.rallelin.core.setting.MllChatSetting;
import com.rallelin.core.vo.MllChatAudioMessage;
import com.rallelin.core.vo.MllChatImageMessage;
import com.rallelin.core.vo.MllChatMessage;
import com.rallelin.core.vo.MllChatRoom;
import com.rallelin.core.vo.MllChatService;

import java.util.List;

import org.jivesoftware.smack.packet.GuidePacket;

/**
 * 协议算法接口类
 */
public interface MllChatProtocolI {

    /**
     * Takes the full connection settings in one object; the other operations here take no
     * credentials, so they rely on state set up by this call.
     */
    public void login(MllChatSetting setting);
    public void shutdown();
    public void checkLogin();
    public void sendMessage(MllChatMessage msg);
    public void sendEventMessage(MllChatMessage msg);
    public void sendIQMessage(GuidePacket guidePacket);
    public void sendImageMessage(MllChatImageMessage msg);
    public void sendAudioMessage(MllChatAudioMessage msg);
    public long getCurrentDateTime();

    /**
     * Results for these two lookups arrive through the callback argument rather than a return
     * value.
     */
    public void searchUserByUsername(String username, SearchUserCallBack callBack);
    public void getVCardByUsername(String username, GetUserVCardCallBack callBack);

    public void registerDeviceToken(String username, String token);
    public void recommendUserByUsername(String username, String area, String channel, String latitudeLongitude);

    public int countAllUnReadMessage();

    public List<MllChatMessage> getAllMessageByRoomID(String roomID);

    /**
     * Each add has a matching delete taking the same listener type, so a caller must keep the
     * registered instance to remove it later.
     */
    public void addMessageListener(MllChatMessageListener listener);
    public void deleteMessageListener(MllChatMessageListener listener);
    public void addConnectionListener(MllChatConnectionListener listener);
    public void deleteConnectionListener(MllChatConnectionListener listener);
    public void addRoomListener(MllChatRoomListener listener);
    public void deleteRoomListener(MllChatRoomListener listener);
    public void addRosterListener(MllChatRosterListener rosterListener);
    public void deleteRosterListener(MllChatRosterListener rosterListener);
    public void addVCardListener(MllChatVCardListener listener);
    public void deleteVCardListener(MllChatVCardListener listener);

    /**
     * IQ listeners can only be removed all at once; no method removes a single one.
     */
    public void addIQListener(MllChatIQListener listener);
    public void delAllIQListener();

    public void delReConnectionListener(MllChatReConnectionListener listener);
    public void addReConnectionListener(MllChatReConnectionListener listener);

    public void addRosterByUsername(String username);

    /**
     * These update and delete operations report their outcome as an int instead of throwing or
     * returning a boolean.
     */
    public int updateVCardByObject(MllChatService chatService);
    public int updateAudioMessage2ReadByMessageID(String messageID);
    public int updateMessageReadStatusByRoomID(String roomID);
    public MllChatService getRosterByUsername(String username);
    /**
     * Contacts and rooms are looked up per owning username, so one store can hold data for several
     * accounts.
     */
    public List<MllChatService> getAllRosterByUsername(String username);
    public List<MllChatRoom> getAllRoomByUsername(String username);
    public List<MllChatService> getRoomUserByRoomID(String roomID);
    public int deleteRosterByUsername(String username);
    public int deleteRoomByRoomID(String roomID);

}
