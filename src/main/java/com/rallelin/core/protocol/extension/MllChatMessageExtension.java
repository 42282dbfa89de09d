package com.rallelin.core.protocol.extension;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

/**
 * Carries the SDK message type (MllChatMessageType code) in a chat message:
 * &lt;mType xmlns="jabber:client"&gt;&lt;value&gt;n&lt;/value&gt;&lt;/mType&gt;, the form that
 * ChatMessageListener reads back with getExtension("mType", "jabber:client").getValue("value").
 */
public class MllChatMessageExtension extends DefaultPacketExtension {

    public MllChatMessageExtension(int type) {
        super("mType", "jabber:client");
        setValue("value", String.valueOf(type));
    }
}
