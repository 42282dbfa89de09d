package com.rallelin.core.enums;

/**
 * Sending state of a message; the numeric code from getType is what messages and tables keep.
 */
public enum MllChatMessageSentStatus {

    sending(0), // 发送中

    arrived(1), // 已送达

    failed(2); // 发送失败

    MllChatMessageSentStatus(int _type) {
        this.type = _type;
    }

    private int type;

    public int getType() {
        return this.type;
    }
}
