/*
 * Builds a one-to-one chat room and its first system message for a newly added contact.
 * addChatServiceAndRoom creates an MllChatService for the username, with the logged-in user as
 * root, and lets MllChatRosterHelper fill in its details. It then stores the service in the
 * roster, and only when that insert reports exactly one row does it reuse or create a room and
 * attach a greeting. createChatRoom and createFirstMessage each persist their result through the
 * manager's data manager. The built room and service stay in fields read by the getters, so an
 * instance reflects only its latest call.
 */
package com.rallelin.core.protocol.helper;

import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.enums.MllChatRoomType;
import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.vo.MllChatMessage;
import com.rallelin.core.vo.MllChatRoom;
import com.rallelin.core.vo.MllChatService;

import java.util.UUID;

public class MllChatHelper {

    private MllChatManager chatManager = MllChatManager.getInstance();

    private MllChatRoom chatRoom ;
    private MllChatService chatService;
    private MllChatRosterHelper rosterHelper = new MllChatRosterHelper();

    /**
     * receive picks the greeting direction passed to createFirstMessage. chatService is replaced
     * on every call, but chatRoom changes only when the roster insert returns 1; any other count
     * leaves the room from an earlier call in place.
     */
    public void addChatServiceAndRoom(String username, boolean receive) {
        chatService = new MllChatService();
        chatService.setUsername(username);
        chatService.setNickname(chatService.getUsername());
        chatService.setRoot(chatManager.getSetting().getUsername());
        this.rosterHelper.getChatServiceInfoByServer(chatService);// 获取该客户的信息
        int row = chatManager.getDataManager().addRosterByObj(chatService);
        if (row == 1) {
        	// Looks up an existing room between this contact and the current user so it is reused.
        	// createChatRoom runs only when none is found, and it sets this.chatRoom itself.
        	this.chatRoom =chatManager.getDataManager().getRoomByUsername(username, chatManager.getSetting().getUsername());
			if(this.chatRoom==null){
	            this.createChatRoom(chatService);
			}
            //当前不是匿名登陆的时候才继续执行
           if(!chatManager.getSetting().isAnonymously()){
        	   // In anonymous mode no greeting is created or stored, and the room keeps its loaded
        	   // unread count, or 0 if it was just created. Otherwise the last message and an
        	   // unread count of 1 are set on the room object this helper holds.
        	   this.chatRoom.setLastMessage(this.createFirstMessage(this.chatRoom, chatService, receive));
        	   this.chatRoom.setUnReadMessageNumber(1);
           }
        }
    }
    
    /**
     * Variant that always creates a new room when the roster insert returns 1, with no lookup of
     * an existing room and no anonymous-mode check.
     */
    public void addChatServiceAndRoomOld(String username, boolean receive) {
        chatService = new MllChatService();
        chatService.setUsername(username);
        chatService.setNickname(chatService.getUsername());
        chatService.setRoot(chatManager.getSetting().getUsername());
        this.rosterHelper.getChatServiceInfoByServer(chatService);// 获取该客户的信息
        int row = chatManager.getDataManager().addRosterByObj(chatService);
        if (row == 1) {
            this.createChatRoom(chatService);
            this.chatRoom.setLastMessage(this.createFirstMessage(this.chatRoom, chatService, receive));
        	this.chatRoom.setUnReadMessageNumber(1);
        }
    }

    /**
     * Throws RuntimeException on a null refer. It replaces this.chatRoom with a fresh two-person
     * chat room whose ID is a random UUID, then stores it under the current user.
     */
    public void createChatRoom(MllChatService refer) {
        if (refer == null) {
            throw new RuntimeException("错误的refer");
        }
        this.chatRoom = new MllChatRoom();
        this.chatRoom.setLastMessage(null);
        this.chatRoom.setRoomID(UUID.randomUUID().toString());
        // The nickname is used only when it is non-blank after trimming. For example, a nickname
        // of "  " falls back to the username.
        if (refer.getNickname() != null && !"".equals(refer.getNickname().trim())) {
            this.chatRoom.setRoomName(refer.getNickname());
        } else {
            this.chatRoom.setRoomName(refer.getUsername());
        }
        this.chatRoom.setRoomSubject("");
        this.chatRoom.setUnReadMessageNumber(0);
        this.chatRoom.setRoomType(MllChatRoomType.chat.getType());
        this.chatRoom.setRoomAvatar(refer.getAvatar());
        this.chatRoom.setRoomOccupant(2);

        // The current user's entry carries only a username, unlike refer, which may hold avatar
        // and nickname.
        MllChatService myChatService = new MllChatService();
        myChatService.setUsername(chatManager.getSetting().getUsername());

        this.chatRoom.getChatServices().add(refer);
        this.chatRoom.getChatServices().add(myChatService);

        // The usernames list mirrors the services list in the same order: the contact first, then
        // the current user.
        this.chatRoom.getUsernames().add(refer.getUsername());
       this.chatRoom.getUsernames() .add(chatManager.getSetting().getUsername());

        chatManager.getDataManager().addRoomByObj(this.chatRoom, chatManager.getSetting().getUsername());
    }

	/**
	 * Builds the greeting as a system message, always from the contact to the current user, marked
	 * received, unread and arrived, with the current time. It stores the message before returning
	 * it. The chatRoom parameter, not the field, supplies the room ID.
	 */
	public MllChatMessage createFirstMessage(MllChatRoom chatRoom, MllChatService chatService,
                                             boolean receive) {
        MllChatMessage chatMessage = new MllChatMessage();
        // receive false means the current user added the contact, so the text reads "you added X";
        // true reads "X added you".
        if (receive == false) {
            chatMessage.setBody("你添加了" + chatService.getUsername() + "，现在可以开始聊天了。");
        } else {
            chatMessage.setBody(chatService.getUsername() + "添加了你，现在可以开始聊天了。");
        }
        chatMessage.setDel(false);
        chatMessage.setFrom(chatService.getUsername());
        chatMessage.setTo(chatManager.getSetting().getUsername());
        chatMessage.setRead(false);
        chatMessage.setReceive(true);
        chatMessage.setRoomID(chatRoom.getRoomID());
        chatMessage.setType(MllChatMessageType.system.getType());
        chatMessage.setSentDate(System.currentTimeMillis());
        chatMessage.setSentStatus(MllChatMessageSentStatus.arrived.getType());
        chatManager.getDataManager().addMessageByObj(chatMessage);
        return chatMessage;
    }

    public MllChatRoom getChatRoom() {
        return chatRoom;
    }

    public MllChatService getChatService() {
        return chatService;
    }
}
