/*
 * One chat message holding its sender, its text and its send time in milliseconds; it is
 * Serializable so a serialized history list can contain it.
 */
package com.solnerio.verification.model.chat.history;

import java.io.Serializable;

/**
 * 客服聊天记录中的一条消息
 */
public class ChatHistoryDetailModel implements Serializable {
	String sender;// 发送者
	String body;// 内容
	/**
	 * A long, so epoch millisecond values fit past the int range; it reads 0 when never set.
	 */
	long sentDate;// 发送时间（毫秒）

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getSentDate() {
		return sentDate;
	}

	public void setSentDate(long sentDate) {
		this.sentDate = sentDate;
	}
}
