/*
 * Mutable holder for one call record: the caller's avatar, nickname and phone, the call date and a
 * username, each stored exactly as set. Every field starts as null. The date is a String and is
 * never parsed or checked here.
 */
package com.rallelin.core.vo;

public class MllChatCallPhone {
	private String callAvatar;
	private String callNickName;
	private String callPhone;
	private String callDate;
	private String username;
	
	public String getCallAvatar() {
		return callAvatar;
	}
	public void setCallAvatar(String callAvatar) {
		this.callAvatar = callAvatar;
	}
	public String getCallNickName() {
		return callNickName;
	}
	public void setCallNickName(String callNickName) {
		this.callNickName = callNickName;
	}
	public String getCallPhone() {
		return callPhone;
	}
	public void setCallPhone(String callPhone) {
		this.callPhone = callPhone;
	}
	public String getCallDate() {
		return callDate;
	}
	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	
}
