package com.rallelin.core.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 聊天房间: one row of MllChatRoomInfo plus what DataManager adds when it reads one
 *              (member usernames, unread count, last message). The two lists start empty and are
 *              filled in place through their getters.
 */
public class MllChatRoom {

	private String roomID;
	private String roomName;
	private String roomSubject;
	private String roomAvatar;
	private int roomType;
	private int roomOccupant;
	private int unReadMessageNumber;
	private boolean del;
	private MllChatMessage lastMessage;
	private List<MllChatService> chatServices = new ArrayList<MllChatService>();
	private List<String> usernames = new ArrayList<String>();

	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomSubject() {
		return roomSubject;
	}

	public void setRoomSubject(String roomSubject) {
		this.roomSubject = roomSubject;
	}

	public String getRoomAvatar() {
		return roomAvatar;
	}

	public void setRoomAvatar(String roomAvatar) {
		this.roomAvatar = roomAvatar;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getRoomOccupant() {
		return roomOccupant;
	}

	public void setRoomOccupant(int roomOccupant) {
		this.roomOccupant = roomOccupant;
	}

	public int getUnReadMessageNumber() {
		return unReadMessageNumber;
	}

	public void setUnReadMessageNumber(int unReadMessageNumber) {
		this.unReadMessageNumber = unReadMessageNumber;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

	public void setLastMessage(MllChatMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	public List<MllChatService> getChatServices() {
		return chatServices;
	}

	public List<String> getUsernames() {
		return usernames;
	}
}
