package org.jivesoftware.smack.packet;

import java.io.Serializable;

import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The chat server's "accept this customer?" IQ for a staff member and the staff's answer:
 * &lt;iq ...&gt;&lt;query xmlns="urn:rallelin:iq:StaffAcceptUser"&gt;&lt;result&gt;1&lt;/result&gt;&lt;/query&gt;&lt;/iq&gt;
 * (result "1" accept, "0" decline; absent in the request).
 * <p>
 * Smack builds it from a received IQ by bean introspection (the class itself is the registered
 * provider, see MllChatSetting), which needs the public no-arg constructor and the
 * getResult/setResult pair. It is Serializable to travel in an Intent; only result is
 * serialized, the addresses and ID of Packet are not, so the receiver passes the ID on its own.
 */
public class GuidePacket extends IQ implements Serializable {

    /**
     * Fixed, so a packet written into an Intent can still be read after this class is rebuilt, as
     * long as its fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:rallelin:iq:StaffAcceptUser";

    /**
     * "1" or "0" in an answer. It is null in a request, and is written only when set.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public CharSequence getChildElementXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ELEMENT).xmlnsAttribute(NAMESPACE).rightAngelBracket();
        // optElement leaves out a null result, so an unset packet serializes as an empty query.
        // Result "1" gives <query
        // xmlns="urn:rallelin:iq:StaffAcceptUser"><result>1</result></query>.
        xml.optElement("result", result);
        xml.closeElement(ELEMENT);
        return xml;
    }
}
