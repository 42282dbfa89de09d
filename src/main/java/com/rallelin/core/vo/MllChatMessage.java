/*
 * Serializable chat message record that can be built from an XMPP packet or for sending. Each new
 * instance gets a default timestamp and message ID. The from and to setters store only the bare
 * user part of an address. All other setters store their value unchanged.
 */
package com.rallelin.core.vo;

import com.rallelin.core.manager.MllChatManager;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Message;

/**
 * @Description 聊天对象
 */
public class MllChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to an empty string, unlike the other String fields, which start as null.
	 */
	private String serviceId = "";
	private String mchUuid;
	private String from;
	private String to;
	private String messageID;
	private String roomID;
	private long sentDate;
	private int  sentStatus;
	private String body;
	private boolean read;
	private boolean del;
	private int type;
	private boolean receive;
	private boolean showTime;
	
	public MllChatMessage(){
		// The default time comes from the shared manager's clock, not System.currentTimeMillis(),
		// so it stays on the same time base as the rest of the chat code. setSentDate can replace
		// it.
		this.sentDate = MllChatManager.getInstance().getCurrentDateTime();
		// Borrows a Smack Message only for the packet ID it generates on creation. Each message
		// therefore gets its own ID unless setMessageID overwrites it.
		this.messageID = new Message().getPacketID();
	}
	
	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getMchUuid() {
		return mchUuid;
	}

	public void setMchUuid(String mchUuid) {
		this.mchUuid = mchUuid;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		// Keeps only the text before the first '@', so "user@server/res" is stored as "user".
		// Null, or a value without '@', is stored unchanged.
		if(from!=null&&from.contains("@"))
			this.from = from.split("@")[0];
		else
			this.from = from;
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

	public long getSentDate() {
		return sentDate;
	}

	public void setSentDate(long sentDate) {
		this.sentDate = sentDate;
	}

	
	public int getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(int sentStatus) {
		this.sentStatus = sentStatus;
	}

	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		// Uses the same trimming as setFrom: "user@server" is stored as "user", and null passes
		// through.
		if(to!=null&&to.contains("@"))
			this.to = to.split("@")[0];
		else
			this.to = to;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public boolean isReceive() {
		return receive;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
	
}
