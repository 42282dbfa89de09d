package com.rallelin.core.utils;

import com.rallelin.core.manager.MllChatManager;

/**
 * Conversions between the SDK's bare usernames and XMPP addresses.
 */
public class XmppStringUtils {

    /**
     * The local part of an address: "alice@host/res" gives "alice"; a value without '@' is taken
     * as a username already and returned as it is (the rule MllChatMessage.setFrom follows).
     */
    public static String parseLocalpart(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    /**
     * A full address for a username: "alice" gives "alice@&lt;service&gt;" of the current
     * connection. Values that are addresses already (contain '@') and the service name itself
     * (IQ replies go to the server) are returned unchanged.
     */
    public static String parseJID(String username) {
        String service = MllChatManager.getInstance().getConnection().getServiceName();
        if (username.contains("@") || username.equals(service)) {
            return username;
        }
        return username + "@" + service;
    }
}
