/*
 * Holds a chat history as a list of message models; both this class and its elements are
 * Serializable, so the whole history can be serialized.
 */
package com.solnerio.verification.model.chat.history;

import java.io.Serializable;
import java.util.List;

/**
 * 客户与客服的聊天记录（chatprox/history 返回）
 */
public class ChatHistoryModel implements Serializable {
	List<ChatHistoryDetailModel> list;// 消息，按时间先后

	public List<ChatHistoryDetailModel> getList() {
		return list;
	}

	public void setList(List<ChatHistoryDetailModel> list) {
		this.list = list;
	}
}
