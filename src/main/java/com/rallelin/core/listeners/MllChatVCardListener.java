/*
 * Receives a changed MllChatService through MllChatManager.notifyAllvCardChanged.
 */
package com.rallelin.core.listeners;

import com.rallelin.core.vo.MllChatService;

public interface MllChatVCardListener {
    void vCardChanged(MllChatService chatService);
}
