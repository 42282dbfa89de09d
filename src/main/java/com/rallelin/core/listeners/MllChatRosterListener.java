/*
 * Roster-add outcomes that MllChatManager passes to each listener: success, or failure with its
 * exception.
 */
package com.rallelin.core.listeners;

import com.rallelin.core.vo.MllChatService;

public interface MllChatRosterListener {
    void addRosterSuccess(MllChatService chatService);

    void addRosterError(MllChatService chatService, Exception error);
}
