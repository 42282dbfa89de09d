/*
 * Reacts to presence packets by type. A subscribe request adds a roster entry when missing and
 * makes sure a local chat room exists. An unsubscribe removes the roster entry and the stored
 * contact. Any other presence carrying a vCard "update" extension refreshes a cached contact from
 * the server and, for other users, renames the one-to-one room and replaces its avatar.
 */
package com.rallelin.core.protocol.listener;

import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.protocol.helper.MllChatHelper;
import com.rallelin.core.protocol.helper.MllChatRosterHelper;
import com.rallelin.core.utils.XmppStringUtils;
import com.rallelin.core.vo.MllChatRoom;
import com.rallelin.core.vo.MllChatService;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 在线状态的监听类
 */
public class ChatPresenceListener implements PacketListener {

    private MllChatManager chatManager = MllChatManager.getInstance();

    @Override
    public void processPacket(Packet packet) {
        Presence presence = (Presence) packet;
        if (presence.getType() == Presence.Type.subscribe) {
            // The full sender address is kept for roster calls; only its local part is used for
            // local storage.
            String user = packet.getFrom();
            // Failures while creating the roster entry are swallowed so the room check below still
            // runs.
            try {
                RosterEntry rosterEntry = chatManager.getRoster().getEntry(user);
                if (rosterEntry == null) { //无此条目则重建一个(避免频繁的切换帐号无法形成Roster)
                    chatManager.getRoster().createEntry(user, XmppStringUtils.parseLocalpart(user), null);
                }
            } catch (Exception e) {
            }
            String root = chatManager.getSetting().getUsername();
            // Rooms are looked up by contact local part and the logged-in username as owner.
            MllChatRoom chatRoom = chatManager.getDataManager().getRoomByUsername(XmppStringUtils.parseLocalpart(user), root);
            if (chatRoom == null) {//不存在
                MllChatHelper chatHelper = new MllChatHelper();
                chatHelper.addChatServiceAndRoomOld(XmppStringUtils.parseLocalpart(user), true);
                chatRoom = chatHelper.getChatRoom();
                chatManager.notifyAllCreateChatRoom(chatRoom, null);
            }
        } else if (presence.getType() == Presence.Type.unsubscribe) {
            // The local contact record at the end is deleted even when removing the server roster
            // entry fails.
            RosterEntry rosterEntry = chatManager.getRoster().getEntry(packet.getFrom());
            if (rosterEntry != null) {
                try {
                    chatManager.getRoster().removeEntry(rosterEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            chatManager.getDataManager().deleteRosterByUsername(XmppStringUtils.parseLocalpart(packet.getFrom()), chatManager.getSetting().getUsername());
        } else {

            // Reached for every other presence type, including ordinary availability changes.
            DefaultPacketExtension mType = (DefaultPacketExtension) presence.getExtension("vCard", "com.rallelin.im.vCard.update");
            if (mType != null){
                String value = mType.getValue("value");
                if("update".equals(value)){
                    // Only contacts already cached locally are refreshed; unknown senders are
                    // ignored.
                    MllChatService chatService = chatManager.getDataManager().getRosterByUsername(XmppStringUtils.parseLocalpart(packet.getFrom()), chatManager.getSetting().getUsername());
                    if (chatService != null) {
                        //已经在缓存中则重新去服务器拉取
                        MllChatRosterHelper helper = new MllChatRosterHelper();
                        // The server fetch fills chatService before it is written back, so the
                        // stored record gets the fresh data.
                        helper.getChatServiceInfoByServer(chatService);
                        chatManager.getDataManager().updateRosterByChatService(chatService);

                        // 替换单聊的名称和 Avatar
                        if(!chatService.getUsername().equals(chatManager.getSetting().getUsername())){
                            // The nickname wins when non-empty: username "u1" with nickname "Ann"
                            // gives "Ann", and with an empty nickname gives "u1".
                            String roomName = chatService.getUsername();
                            if(StringUtils.isNotEmpty(chatService.getNickname())){
                                roomName = chatService.getNickname();
                            }
                            MllChatRoom chatRoom = chatManager.getDataManager().getRoomByUsername(chatService.getUsername(), chatManager.getSetting().getUsername());
                            if (chatRoom == null) {//还没有单聊房间
                                return;
                            }
                            // The room is updated only if its member list actually contains this
                            // contact.
                            boolean containsUser = false;
                            for(String userName : chatRoom.getUsernames()){
                                if(userName.equals(chatService.getUsername())){
                                    containsUser = true;
                                    break;
                                }
                            }
                            if(containsUser){
                                chatManager.getDataManager().updateRoomByChatRoom(chatService.getAvatar(),roomName,chatRoom.getRoomID());
                            }
                        }

                    }
                }
            }

        }
    }
}
