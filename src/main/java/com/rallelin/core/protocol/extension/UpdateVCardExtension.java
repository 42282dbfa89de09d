package com.rallelin.core.protocol.extension;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

/**
 * Presence extension telling contacts that the sender's vCard changed:
 * &lt;vCard xmlns="com.rallelin.im.vCard.update"&gt;&lt;value&gt;update&lt;/value&gt;&lt;/vCard&gt;,
 * the form that ChatPresenceListener checks before refreshing the contact.
 */
public class UpdateVCardExtension extends DefaultPacketExtension {

    public UpdateVCardExtension() {
        super("vCard", "com.rallelin.im.vCard.update");
        setValue("value", "update");
    }
}
