/*
 * Lists the message kinds, each with a fixed integer code and a Chinese label. The codes run 0 to
 * 12 in declaration order.
 */
package com.rallelin.core.enums;

public enum MllChatMessageType {

    text(0, "文本"),

    image(1, "图片"),

    audio(2, "语音"),

    begin_input(3, "正在输入"),

    cancel_input(4, "取消正在输入"),

    product(5, "产品"),

    system(6, "系统消息"),

    image_base64(7, "图片错误base64编码消息"),

    audio_base64(8, "语音错误base64编码消息"),

    receipt(9, "回执"),

    offline_model(10, "离线问候"),

    suit_pic(11, "套图"),

    discount(12, "优惠券");

    /**
     * Codes are passed in explicitly, so getType keeps its value if constants are reordered, while
     * ordinal() would change.
     */
    MllChatMessageType(int _type, String _description) {
        this.type = _type;
        this.description = _description;
    }

    private int type;

    private String description;


    public int getType() {
        return this.type;
    }

    public String getDescription() {
        return this.description;
    }

}
