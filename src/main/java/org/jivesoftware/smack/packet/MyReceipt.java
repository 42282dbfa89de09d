package org.jivesoftware.smack.packet;

import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

/**
 * Delivery receipt for a received chat message: a message without body whose Jive property
 * "messageId" holds the received message's ID, the same form ChatMessageListener reads as an
 * incoming receipt (message.properties.property.value).
 */
public class MyReceipt extends Message {

    /**
     * Call once per receipt. Each call adds its own properties extension carrying the given ID.
     */
    public void setMsgId(String msgId) {
        JivePropertiesExtension properties = new JivePropertiesExtension();
        properties.setProperty("messageId", msgId);
        addExtension(properties);
    }
}
