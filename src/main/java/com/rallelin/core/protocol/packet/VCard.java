package com.rallelin.core.protocol.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Smack's vCard with the SDK's setAvatar2: the avatar given by its address instead of its bytes.
 */
public class VCard extends org.jivesoftware.smackx.vcardtemp.packet.VCard {

    /**
     * Sets the avatar to the picture at url, written as the vCard's external photo
     * &lt;PHOTO&gt;&lt;EXTVAL&gt;url&lt;/EXTVAL&gt;&lt;/PHOTO&gt; (XEP-0054); nothing is downloaded, unlike
     * setAvatar(URL).
     */
    public void setAvatar2(String url) {
        setField("PHOTO", "<EXTVAL>" + StringUtils.escapeForXML(url) + "</EXTVAL>", true);
    }
}
