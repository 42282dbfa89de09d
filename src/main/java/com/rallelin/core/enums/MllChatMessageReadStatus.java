package com.rallelin.core.enums;

/**
 * Read state of a stored message; DataManager stores the code from getType, and its readers take
 * any code other than 0 as read, so unread must stay 0.
 */
public enum MllChatMessageReadStatus {

    unread(0), // 未读

    read(1); // 已读

    MllChatMessageReadStatus(int _type) {
        this.type = _type;
    }

    private int type;

    public int getType() {
        return this.type;
    }
}
