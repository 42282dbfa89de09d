/*
 * Represents one chat message as stored locally and converts it to and from the chat library's
 * MllChatMessage. setIMModel fills the model from a received message, and getIMModel builds an
 * outgoing one; both strip a leading "h5_" from the sender and recipient ids. getType recomputes
 * the effective type from the body on every call. getImageUrl splits a "_viewWH:" size suffix off
 * the body into imageW and imageH. A new instance takes its message id from a fresh Smack Message
 * and its owner id from the current user model.
 */
package com.solnerio.verification.db.dbmodel;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.vo.MllChatMessage;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.model.chat.msg.discount.parseDiscountModel;

import org.jivesoftware.smack.packet.Message;

public class IMMsgModel extends BaseModel {
	String msg_unique_id = ""; // 本地登录用户
	String element_unique_id = ""; //用户（除本登录用户）
	String room_unique_id = "";
	String msgfrom = "";
	String msgto = "";
	/**
	 * Defaults to the generated packet id; setIMModel replaces it with the received message's id.
	 */
	String messageID = "";
	String body = "";
	String filePath = "";
	String serviceId = "";
	long localDate;// 人为添加到本地数据库的时间戳
	long netDate; // 从易信服务器获取的时间戳
	boolean read;// 是否已读
	boolean receive; //是否是接受到的消息
	boolean del;//是否被删除
	int type;//消息类型
	int sentStatus;//送达状态
	boolean isTimeLineShow;
	boolean isOffline;
	boolean see;
	int imageW;
	int imageH;

	/**
	 * A Smack Message is built only to take its generated packet id. VApplication.getUserModel()
	 * must return a user, because its id is read at once. getImageUrl runs while the body is still
	 * empty, so the image size stays 0.
	 */
	public IMMsgModel() {
		Message message = new Message();
		this.messageID = message.getPacketID();
		this.msg_unique_id = VApplication.getUserModel()
				.getUsers_unique_id();
		getImageUrl();
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRoom_unique_id() {
		return room_unique_id;
	}

	public void setRoom_unique_id(String room_unique_id) {
		this.room_unique_id = room_unique_id;
	}

	public String getMsg_unique_id() {
		return msg_unique_id;
	}

	public void setMsg_unique_id(String msg_unique_id) {
		this.msg_unique_id = msg_unique_id;
	}

	public String getElement_unique_id() {
		return element_unique_id;
	}

	public void setElement_unique_id(String element_unique_id) {
		this.element_unique_id = element_unique_id;
	}

	/**
	 * Strips one leading "h5_" and writes the result back, e.g. "h5_abc" becomes "abc", so later
	 * reads find no prefix.
	 */
	public String getMsgfrom() {
		if (msgfrom.startsWith("h5_")) {
			msgfrom = msgfrom.replaceFirst("h5_", "");
		}
		return msgfrom;
	}

	public void setMsgfrom(String msgfrom) {

		this.msgfrom = msgfrom;
	}

	/**
	 * Strips the recipient's prefix the same way, also writing the result back.
	 */
	public String getMsgto() {
		if (msgto.startsWith("h5_")) {
			msgto = msgto.replaceFirst("h5_", "");
		}
		return msgto;
	}

	public void setMsgto(String msgto) {
		this.msgto = msgto;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;

	}

	public long getLocalDate() {
		return localDate;
	}

	public void setLocalDate(long localDate) {
		this.localDate = localDate;
	}

	public long getNetDate() {
		return netDate;
	}

	public void setNetDate(long netDate) {
		this.netDate = netDate;
	}

	public boolean isReceive() {
		return receive;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isSee() {
		return see;
	}

	public void setSee(boolean see) {
		this.see = see;
	}

	public boolean isTimeLineShow() {
		return isTimeLineShow;
	}

	public void setIsTimeLineShow(boolean isTimeLineShow) {
		this.isTimeLineShow = isTimeLineShow;
	}

	/**
	 * The stored type is overridden: bodies with either image host become image, and JSON bodies
	 * with "mType" map "4" to discount and "3" to suit_pic; other mType values, and text that is
	 * not such JSON, keep the stored type.
	 */
	public int getType() {
		int messageType = type;
		if (getBody().contains("http://image.rallelin.com/images/") || getBody().contains("http://mmbiz.qpic.cn/mmbiz/")) {
			messageType = MllChatMessageType.image.getType();
		} else if (getBody().contains("\"mType\":")) {
			parseDiscountModel pModel;
			// Only JSONException is caught; on that failure a default-constructed
			// parseDiscountModel is checked instead.
			try {
				pModel = JSONObject.parseObject(getBody(), parseDiscountModel.class);
			} catch (JSONException e) {
				pModel = new parseDiscountModel();
			}
			if ("4".equals(pModel.getMType())) {
				messageType = MllChatMessageType.discount.getType();
			} else if ("3".equals(pModel.getMType())) {
				messageType = MllChatMessageType.suit_pic.getType();
			}
		}
		return messageType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(int sentStatus) {
		this.sentStatus = sentStatus;
	}

	/**
	 * Fills this model from a received message. The element and room ids are both set to the
	 * stripped sender id, the status is arrived, localDate is the current time and netDate is the
	 * message's sent date.
	 */
	public void setIMModel(MllChatMessage chatMessage) {
		String from = chatMessage.getFrom();
		if (from.startsWith("h5_")) {
			from = from.replaceFirst("h5_", "");
		}
		String to = chatMessage.getTo();
		if (to.startsWith("h5_")) {
			to = to.replaceFirst("h5_", "");
		}
		setMsg_unique_id(VApplication.getUserModel().getUsers_unique_id());
		setElement_unique_id(from);
		setRoom_unique_id(from);
		setMessageID(chatMessage.getMessageID());
		setMsgfrom(from);
		setMsgto(to);
		setBody(chatMessage.getBody());
		setSentStatus(MllChatMessageSentStatus.arrived.getType());
		setIsTimeLineShow(false);
		setLocalDate(System.currentTimeMillis());
		setNetDate(chatMessage.getSentDate());

		// The read flag is set on the incoming chatMessage, not on this model. It is true when
		// IMMsgTable already holds a message with this id, false otherwise.
		if (IMMsgTable.getInstance().isMsgExist(
				chatMessage.getMessageID())) {
			chatMessage.setRead(true);
		} else {
			chatMessage.setRead(false);
		}

		setReceive(true);
		setSee(false);
		// Bodies with either image host are typed as image here too, matching getType's host
		// check; other bodies keep the library's type.
		if (chatMessage.getBody().contains("http://image.rallelin.com/images/") || chatMessage.getBody().contains("http://mmbiz.qpic.cn/mmbiz/")) {
			setType(MllChatMessageType.image.getType());
		} else {
			setType(chatMessage.getType());
		}
	}

	/**
	 * Builds an outgoing message with read forced to true and receive to false. From and to pass
	 * through the stripping getters, and the type comes from getType, so the body-based overrides
	 * apply.
	 */
	public MllChatMessage getIMModel() {
		MllChatMessage mllChatMessage = new MllChatMessage();
		mllChatMessage.setBody(getBody());
		mllChatMessage.setFrom(getMsgfrom());
		mllChatMessage.setRead(true);
		mllChatMessage.setTo(getMsgto());
		mllChatMessage.setType(getType());
		mllChatMessage
				.setRoomID(getRoom_unique_id());
		mllChatMessage.setReceive(false);
		mllChatMessage.setSentStatus(getSentStatus());
		mllChatMessage.setSentDate(getNetDate());
		mllChatMessage.setMessageID(getMessageID());
		return mllChatMessage;
	}

	public int getImageW() {
		return imageW;
	}

	/**
	 * Any parse failure, such as "12a" or null, stores 0.
	 */
	public void setImageW(String imageW) {
		try {
			this.imageW = Integer.parseInt(imageW);
		} catch (Exception e) {
			this.imageW = 0;
		}
	}

	public int getImageH() {
		return imageH;
	}

	/**
	 * Follows the same rule as setImageW: anything that does not parse as an int stores 0.
	 */
	public void setImageH(String imageH) {
		try {
			this.imageH = Integer.parseInt(imageH);
		} catch (Exception e) {
			this.imageH = 0;
		}
	}

	//截取图片的宽高，并返回图片链接
	public String getImageUrl() {
		// Example: "pic.jpg_viewWH:640x480" sets the width to 640 and the height to 480 and
		// returns "pic.jpg". With no "x" after the marker, indexing the split fails and the catch
		// resets both sizes to 0. The part before the marker is still returned.
		String url = getBody();
		if (url.contains("_viewWH:")) {
			try {
				String size = url.split("_viewWH:")[1];
				setImageW(size.split("x")[0]);
				setImageH(size.split("x")[1]);
			} catch (Exception e) {
				setImageW("0");
				setImageH("0");
			}
			url = url.split("_viewWH:")[0];
		}
		return url;
	}

	public boolean isOffline() {
		return isOffline;
	}

	public void setIsOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

}
