/*
 * Publishes a user's profile. It copies MllChatService fields into a SET VCard, sends it, and then
 * sends an available Presence carrying UpdateVCardExtension.
 */
package com.rallelin.core.protocol.helper;

import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.protocol.extension.UpdateVCardExtension;
import com.rallelin.core.protocol.packet.VCard;
import com.rallelin.core.vo.MllChatService;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

public class MllChatVCardHelper {

	public static void updateVCardByObject(MllChatService chatService){
		VCard vcard = new VCard();
		vcard.setType(IQ.Type.SET);
		vcard.setFrom(chatService.getUsername());
		
		vcard.setAvatar2(chatService.getAvatar());
		
		vcard.setAddressFieldHome("REGION", chatService.getCity());
		vcard.setPhoneHome("NUMBER", chatService.getTel());
		vcard.setEmailHome(chatService.getEmail());
		vcard.setNickName(chatService.getNickname());
		vcard.setField("SEX", chatService.getSex());
		vcard.setField("INDIYSIGNATURE", chatService.getIndiysignature());
		vcard.setField("EXPERIENCEHall", chatService.getExperhanll());
		// Appending "" turns the age into text, as setField takes a string.
		vcard.setField("AGE", chatService.getAge()+"");

		// Both sends share one try block, so if the VCard send throws, the presence is never sent.
		// The exception is only printed, and callers see no failure.
		try {
			
			MllChatManager.getInstance().sendPacket(vcard);
			
			Presence presence = new Presence(Presence.Type.available);
			presence.setFrom(chatService.getUsername());
			presence.addExtension(new UpdateVCardExtension());
			
			MllChatManager.getInstance().sendPacket(presence);

		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
}
