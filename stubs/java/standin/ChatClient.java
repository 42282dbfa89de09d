// Stand-in for the other ends of the app's chats on the chat server: a customer's chat page (an h5_ account that
// says things and sends a receipt for each message it gets) and the maker's assigning service (asks a clerk to
// accept a customer with the IQ urn:rallelin:iq:StaffAcceptUser and takes the answer).
package standin;

import com.solnerio.verification.element.Constant;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.GuidePacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatClient {
    /** The resource the app's chat login takes (service/TimerService); an IQ goes to a full address. */
    public static final String APP_RESOURCE = "Android";

    final XMPPTCPConnection connection;
    /** Messages received, oldest first: texts, and the app's receipts (no body, property messageId). */
    public final List<Message> received = new CopyOnWriteArrayList<>();
    /** The assigning service's answers received: "CLERK RESULT" (result 1 accepts, 0 declines). */
    public final List<String> answers = new CopyOnWriteArrayList<>();

    /** Logs in as a customer (ChatServer.customer(fansUuid)) or as ChatServer.SERVICE. */
    public ChatClient(String account, int port) throws Exception {
        ProviderManager.addIQProvider(GuidePacket.ELEMENT, GuidePacket.NAMESPACE, GuidePacket.class);
        ConnectionConfiguration config = new ConnectionConfiguration(Constant.host, port);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        connection = new XMPPTCPConnection(config);
        connection.addPacketListener(this::message, new PacketTypeFilter(Message.class));
        connection.addPacketListener(this::answer, new PacketTypeFilter(GuidePacket.class));
        connection.connect();
        connection.login(account, ChatServer.password(account), "desk");
    }

    /** Sends TEXT to the clerk (a sysUuid); returns the message's id. */
    public String say(String clerk, String text) throws Exception {
        Message m = new Message(clerk + "@" + Constant.host, Message.Type.chat);
        m.setBody(text);
        connection.sendPacket(m);
        return m.getPacketID();
    }

    void message(Packet packet) throws SmackException.NotConnectedException {
        Message m = (Message) packet;
        received.add(m);
        if (m.getBody() != null && !m.getBody().isEmpty()) {
            Message receipt = new Message(m.getFrom(), Message.Type.chat);
            JivePropertiesExtension properties = new JivePropertiesExtension();
            properties.setProperty("messageId", m.getPacketID());
            receipt.addExtension(properties);
            connection.sendPacket(receipt);
        }
    }

    /** Asks the clerk (a sysUuid) to accept a customer; returns the IQ's id. */
    public String assign(String clerk) throws Exception {
        GuidePacket ask = new GuidePacket();
        ask.setType(IQ.Type.SET);
        ask.setTo(clerk + "@" + Constant.host + "/" + APP_RESOURCE);
        connection.sendPacket(ask);
        return ask.getPacketID();
    }

    void answer(Packet packet) throws SmackException.NotConnectedException {
        GuidePacket answer = (GuidePacket) packet;
        if (answer.getResult() != null && answer.getType() != IQ.Type.RESULT) {
            answers.add(answer.getFrom().split("@")[0] + " " + answer.getResult());
            connection.sendPacket(IQ.createResultIQ(answer));
        }
    }

    public void close() throws Exception {
        connection.disconnect();
    }
}
