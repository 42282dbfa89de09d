/*
 * Drives an outgoing message through its lifecycle via the MllChatManager singleton.
 * packageMessage stores a new outgoing message. waitingReceipts marks it arrived, saves the update
 * and notifies listeners. smtq posts a request about the message to the configured host. The
 * expected order is packageMessage before sending, then waitingReceipts once delivery is
 * confirmed.
 */
package com.rallelin.core.protocol.helper;

import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.vo.MllChatMessage;

import java.io.IOException;
import java.net.URL;

import net.yoojia.asynchttp.AsyncHttpConnection;
import net.yoojia.asynchttp.StringResponseHandler;
import net.yoojia.asynchttp.support.ParamsWrapper;

import org.jivesoftware.smack.packet.Presence;

public class MllChatMessageHelper {
	
	public MllChatMessageHelper(){
		
	}
	
	/**
	 * Stores the message only if no message with the same ID exists, so repeat calls add no
	 * duplicate and leave the stored copy unchanged.
	 */
	public void packageMessage(MllChatMessage chatMessage){
		
		MllChatMessage selectMessage = MllChatManager.getInstance().getDataManager().getMessageByID(chatMessage.getMessageID());
		
		if(selectMessage==null){
			//设置发送状态
			if(chatMessage.getSentStatus()!=MllChatMessageSentStatus.failed.getType()){
				chatMessage.setSentStatus(MllChatMessageSentStatus.sending.getType());
			}
			
			// Outgoing messages are marked read, not deleted and not received, and stamped with
			// the manager's current time.
			chatMessage.setRead(true);
			chatMessage.setDel(false);
			chatMessage.setReceive(false);
			chatMessage.setSentDate(MllChatManager.getInstance().getCurrentDateTime());
			//添加到数据库中
			MllChatManager.getInstance().getDataManager().addMessageByObj(chatMessage);
		}
		
	}
	
	
	public void waitingReceipts(MllChatMessage chatMessage){
		// The status is changed and saved before listeners are notified of success.
		chatMessage.setSentStatus(MllChatMessageSentStatus.arrived.getType());
		MllChatManager.getInstance().getDataManager().updateMessageByChatMessage(chatMessage);
		MllChatManager.getInstance().notifyAllSendMessageSuccess(chatMessage);
	}
	
	
	/**
	 * Posts username, mid, os and md ("smtq") as form fields, plus the recipient's presence type
	 * name. When no presence is known for the recipient, it sends "unavailable" instead. The
	 * handlers are empty, so the response and any connection or stream error are ignored and
	 * nothing is retried.
	 */
	public void smtq(MllChatMessage chatMessage){
    	// The URL is plain http to the host from settings, with a fixed path.
    	String url = String.format("http://%s/mllChatAppMfs/appMF",MllChatManager.getInstance().getSetting().getHost());
    	AsyncHttpConnection http = AsyncHttpConnection.getInstance();
    	ParamsWrapper params = new ParamsWrapper();
    	params.put("username", MllChatManager.getInstance().getSetting().getUsername());
    	params.put("mid", chatMessage.getMessageID());
    	params.put("os", "Android");
    	params.put("md", "smtq");
    	Presence presence = MllChatManager.getInstance().getPresences().get(chatMessage.getTo());
    	params.put("type", presence!=null ? presence.getType().name() : "unavailable");
    	http.post(url, params, new StringResponseHandler(){
			@Override
			public void onStreamError(IOException exp) {

			}

			@Override
			public void onConnectError(IOException exp) {

			}

			@Override
			protected void onResponse(String content, URL url) {

			}
    		
    	});
	}
}
