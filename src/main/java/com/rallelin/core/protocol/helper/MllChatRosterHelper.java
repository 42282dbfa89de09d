/*
 * Adds a contact to the roster and, when the insert reports one row, creates and announces a chat
 * room for it. No room is created if one already exists or if the contact is the current user.
 */
package com.rallelin.core.protocol.helper;

import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.vo.MllChatRoom;
import com.rallelin.core.vo.MllChatService;

public class MllChatRosterHelper {
    private MllChatManager chatManager = MllChatManager.getInstance();

    public void getChatServiceInfoByServer(MllChatService chatService) {
        // 获取服务器对应的头像,昵称,签名等
    }

    // 获取该客户的信息
    public void initChatServiceInfoAndRoom(MllChatService chatService) {
        // 应该从服务器中获取客服的信息
        getChatServiceInfoByServer(chatService);
        // Roots the contact at the current user before the insert, so the roster entry and the
        // room lookup use the same owner.
        chatService.setRoot(this.chatManager.getSetting().getUsername());
        chatService.setFd(true);
        // Only an insert count of exactly 1 leads on to room creation; any other count returns
        // without further work.
        if (this.chatManager.getDataManager().addRosterByObj(chatService) == 1) {
            MllChatRoom chatRoom = this.chatManager
                    .getDataManager()
                    .getRoomByUsername(chatService.getUsername(),
                            this.chatManager.getSetting().getUsername());
            // Skipping the current user's own username prevents a chat room with oneself. The new
            // room is broadcast with null as the second argument.
            if (chatRoom == null
                    && !chatService.getUsername().equals(
                    this.chatManager.getSetting().getUsername())) {
                MllChatHelper chatHelper = new MllChatHelper();
                chatHelper.createChatRoom(chatService);
                this.chatManager.notifyAllCreateChatRoom(chatHelper.getChatRoom(), null);
            }
        }
    }
}
