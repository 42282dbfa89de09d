/*
 * Handles each incoming one-to-one message: group chat and the user's own echoed messages are
 * dropped, empty-body packets carrying a messageId become delivery receipts, and other messages
 * are typed, tied to a chat room, stored and then announced. The room is created and announced
 * first when none exists, and listeners hear about a normal message only after the data manager
 * stores it.
 */
package com.rallelin.core.protocol.listener;

import android.annotation.SuppressLint;

import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.model.ReceiptModelLevel1;
import com.rallelin.core.protocol.helper.MllChatHelper;
import com.rallelin.core.protocol.helper.MllChatMessageHelper;
import com.rallelin.core.utils.XmppStringUtils;
import com.rallelin.core.vo.MllChatMessage;
import com.rallelin.core.vo.MllChatRoom;

import java.util.Calendar;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 处理新消息的监听类
 */
@SuppressLint("NewApi")
public class ChatMessageListener implements PacketListener {


    private MllChatManager chatManager = MllChatManager.getInstance();
    private MllChatMessageHelper messageHelper = new MllChatMessageHelper();

    /**
     * setMessageType reads the text between these markers as a numeric goods id.
     */
    private static final String KEY_GOODS_BEGIN_FLAG = "goods-";
    private static final String KEY_GOODS_END_FLAG = ".html";

    /**
     * Returns an empty string, not null, when the XML cannot be converted.
     */
    public String xml2JSON(String xml){
        String reStr = "";
        try{
            JSONObject xmlJSONObj = XML.toJSONObject(xml);
            reStr = xmlJSONObj.toString();
        } catch(JSONException je){
            System.err.println("xml->json失败"+je.getLocalizedMessage());
        }
        return reStr;
    }

    @Override
    public void processPacket(Packet packetData) {
        System.out.println("接受XML" + packetData);
        // The cast requires every packet delivered here to be a Message.
        Message message = (Message) packetData;
        if (message.getType() == Message.Type.groupchat) {//判断是否是群消息
            return;
        }
        // Compares only the local part of the sender with the logged-in username, so messages from
        // the same account on any resource are ignored.
        if (XmppStringUtils.parseLocalpart(message.getFrom()).equals(chatManager.getSetting().getUsername())) { //是自己发出去的消息
            return;
        }

        String from = message.getFrom();//发送人
        String body = message.getBody();//消息内容
        if (body == null) {
            // Falls back to the "zh" language body when no default body is present.
            body = message.getBody("zh");
        }
        if (StringUtils.isNullOrEmpty(body)) {//空消息

            // Receipt: from and to are swapped and cut at "@", so a packet from "alice@host/r" to
            // "bob@host" yields a receipt from "bob" to "alice". The receipt is only announced,
            // never stored.
            if(packetData.toString().contains("messageId")){
                ReceiptModelLevel1 receiptModelLevel1 = com.alibaba.fastjson.JSONObject.parseObject(xml2JSON(packetData.toString()),ReceiptModelLevel1.class);
                MllChatMessage receipt = new MllChatMessage();
                receipt.setType(MllChatMessageType.receipt.getType());
                receipt.setFrom(receiptModelLevel1.getMessage().getTo().split("@")[0]);
                receipt.setTo(receiptModelLevel1.getMessage().getFrom().split("@")[0]);
                receipt.setMessageID(receiptModelLevel1.getMessage().getProperties().getProperty().getValue().getContent());
                receipt.setSentStatus(MllChatMessageSentStatus.arrived.getType());
                receipt.setReceive(false);
                receipt.setRead(true);
                receipt.setDel(false);
                chatManager.notifyAllReceiveMessage(receipt);
            }

        } else { //正常消息

            String to = message.getTo();//接收人
            // The packet id becomes the stored message id.
            String messageID = message.getPacketID();

            MllChatMessage chatMessage = new MllChatMessage();
            chatMessage.setBody(body);
            chatMessage.setFrom(from);
            chatMessage.setTo(to);
            chatMessage.setMessageID(messageID);
            chatMessage.setRead(false);
            chatMessage.setDel(false);
            chatMessage.setSentStatus(MllChatMessageSentStatus.arrived.getType());
            chatMessage.setReceive(true);
            setMessageType(body, message, chatMessage);

            // The sent date is the device clock at receipt time, not a time carried by the packet.
            chatMessage.setSentDate(Calendar.getInstance().getTimeInMillis());
            messageHelper.smtq(chatMessage);

            // The room is looked up with the full sender address, while a new room is created from
            // its local part.
            MllChatRoom chatRoom = chatManager.getDataManager().getRoomByUsername(chatMessage.getFrom(), chatManager.getSetting().getUsername());//判断聊天会话是否存在

            if (chatRoom == null) {//不存在
                MllChatHelper chatHelper = new MllChatHelper();
                chatHelper.addChatServiceAndRoomOld(XmppStringUtils.parseLocalpart(from), true);
                chatRoom = chatHelper.getChatRoom();
                chatManager.notifyAllCreateChatRoom(chatRoom, null);
            }

            chatMessage.setRoomID(chatRoom.getRoomID());
            // A zero or negative result from storing leaves listeners unnotified.
            if (chatManager.getDataManager().addMessageByObj(chatMessage) > 0) {
                chatManager.notifyAllReceiveMessage(chatMessage);
            }
        }

    }

    /**
     * Two passes, the second overriding the first: a body like ".../goods-123.html" parses 123,
     * which is positive, so the type becomes product. Then an "mType" extension, if present, sets
     * the type from its integer value. Any parse failure in either pass leaves the type as it was.
     */
    private void setMessageType(String body, Message message, MllChatMessage chatMessage) {
        try {
            int intGoodsId = Integer.parseInt(body.substring(body.indexOf(KEY_GOODS_BEGIN_FLAG) + KEY_GOODS_BEGIN_FLAG.length(), body.indexOf(KEY_GOODS_END_FLAG)));
            if (intGoodsId > 0) {
                chatMessage.setType(MllChatMessageType.product.getType());
            }
        } catch (Exception e) {//不是 商品 类型
        }

        try {
            DefaultPacketExtension mType = (DefaultPacketExtension) message.getExtension("mType", "jabber:client");
            if (mType != null) {
                String mTypeValue = mType.getValue("value");
                chatMessage.setType(Integer.parseInt(mTypeValue));
            }
        } catch (Exception e) {
            System.out.println("setMessageType>" + e.getMessage());
        }
    }

    /**
     * Uses the manager's clock rather than the device calendar used in processPacket.
     */
    private void setMessageSentDate(Message message, MllChatMessage chatMessage) {
        chatMessage.setSentDate(chatManager.getCurrentDateTime());
    }

}
