/*
 * Message events that MllChatManager delivers: incoming, sent successfully, or failed with an
 * exception.
 */
package com.rallelin.core.listeners;

import com.rallelin.core.vo.MllChatMessage;

public interface MllChatMessageListener {


    void receiveMessage(MllChatMessage chatMsg);


    void sendMessageSuccess(MllChatMessage chatMsg);


    void sendMessageError(MllChatMessage chatMsg, Exception error);


}
