package com.rallelin.core.enums;

/**
 * Kind of chat room; the code from getType is stored in the roomType column.
 */
public enum MllChatRoomType {

    chat(0); // 单聊

    MllChatRoomType(int _type) {
        this.type = _type;
    }

    private int type;

    public int getType() {
        return this.type;
    }
}
