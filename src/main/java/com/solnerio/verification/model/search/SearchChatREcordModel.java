/*
 * Mutable bean holding one chat search result: room, sender and receiver, body text, contact
 * details, two long timestamps and message counters. It has only a no-argument constructor plus a
 * getter and setter per field, so callers fill it through setters, and every field starts as null
 * or zero except count, which starts at 1.
 */
package com.solnerio.verification.model.search;

public class SearchChatREcordModel {
	String roomID;
	String msgto;
	String msgfrom;
	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public String getMsgto() {
		return msgto;
	}

	public void setMsgto(String msgto) {
		this.msgto = msgto;
	}

	public String getMsgfrom() {
		return msgfrom;
	}

	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
	}
	String mchUuid;
	public String getMchUuid() {
		return mchUuid;
	}

	public void setMchUuid(String mchUuid) {
		this.mchUuid = mchUuid;
	}
	String body;
	String phone;
	/**
	 * Both timestamps are plain longs with no conversion or check here, and an unset one reads as
	 * 0.
	 */
	long actDate;
	public long getActDate() {
		return actDate;
	}

	public void setActDate(long actDate) {
		this.actDate = actDate;
	}
	public long getShowDate() {
		return showDate;
	}

	public void setShowDate(long showDate) {
		this.showDate = showDate;
	}

	long showDate;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Starts at 1 rather than 0, so a record whose count is never set still counts as one.
	 */
	int count=1;
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getLastWords() {
		return lastWords;
	}

	public void setLastWords(String lastWords) {
		this.lastWords = lastWords;
	}


	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}



	public String getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public String getMsgRow() {
		return msgRow;
	}

	public void setMsgRow(String msgRow) {
		this.msgRow = msgRow;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	String headpic;
	String nickname;
	String lastWords;

	public SearchChatREcordModel() {
	}

	String chatId;
	/**
	 * Kept as Strings, unlike the int count field, so a caller must parse them before doing
	 * arithmetic.
	 */
	String msgCount;
	String msgRow;
	String msgId;

}
