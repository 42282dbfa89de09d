/*
 * Picks out server IQ packets whose XML mentions the staff-accept namespace and hands them to the
 * manager as guide-accept notifications.
 */
package com.rallelin.core.protocol.listener;

import com.rallelin.core.manager.MllChatManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.GuidePacket;
import org.jivesoftware.smack.packet.Packet;

/**
 * 自定义IQ
 */
public class ChatIQListener implements PacketListener {

    private MllChatManager chatManager = MllChatManager.getInstance();

    @Override
    public void processPacket(Packet packet) {
        // Matching is a substring test on the serialized XML, and the cast below assumes matching
        // packets arrive as GuidePacket instances.
        if(packet.toXML().toString().contains("urn:rallelin:iq:StaffAcceptUser")){
            System.out.println("/////////////IQ "  + packet.toXML().toString());
            chatManager.notifyAllAskGuideAccept((GuidePacket) packet);
        }
    }
}
