/*
 * Told by MllChatManager when a chat room is created, together with a message list.
 */
package com.rallelin.core.listeners;

import com.rallelin.core.vo.MllChatMessage;
import com.rallelin.core.vo.MllChatRoom;

import java.util.List;

public interface MllChatRoomListener {

    void createChatRoom(MllChatRoom newRoom, List<MllChatMessage> msgList);

}
