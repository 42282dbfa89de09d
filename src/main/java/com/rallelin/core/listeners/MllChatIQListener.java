/*
 * Receives GuidePacket IQ events, which MllChatManager.notifyAllAskGuideAccept passes to each
 * registered listener.
 */
package com.rallelin.core.listeners;

import org.jivesoftware.smack.packet.GuidePacket;

public interface MllChatIQListener {

    void askGuideAccept(GuidePacket guidePacket);

}
