/*
 * Result of sending an offline greeting: a send time plus an error code and message, all kept as
 * strings.
 */
package com.solnerio.verification.model.chat.msg;

import java.io.Serializable;

/**
 * 发送离线问候的结果（sendGreet 返回）
 */
public class SendOffLineMOdel implements Serializable {
	/**
	 * The milliseconds are a string here, so parse them with Long.parseLong before any date
	 * arithmetic; the value is null when absent.
	 */
	String sendTime;// 发送时间（毫秒）
	String errorCode;
	String errorMsg;

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
