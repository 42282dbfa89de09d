/*
 * Keeps the manager's roster reference and its per-user presence map current as Smack reports
 * roster and presence changes. Deletions and updates are ignored.
 */
package com.rallelin.core.protocol.listener;

import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.utils.XmppStringUtils;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

/**
 * 分组列表事件监听
 */
public class ChatRosterListener implements RosterListener {

    private MllChatManager chatManager = MllChatManager.getInstance();

    @Override
    public void entriesAdded(Collection<String> collection) {

        // Replaces the manager's roster with the connection's current one whenever entries are
        // added.
        chatManager.setRoster(chatManager.getConnection().getRoster());

        System.out.println("重新拉去好友列表个数>" + chatManager.getRoster().getEntries().size());

    }

    @Override
    public void entriesDeleted(Collection<String> collection) {

    }

    @Override
    public void entriesUpdated(Collection<String> collection) {

    }

    @Override
    public void presenceChanged(Presence presence) {
        // Presences are keyed by local part, so updates from several resources of one user
        // overwrite each other and the last one wins.
        String key = XmppStringUtils.parseLocalpart(presence.getFrom());
        chatManager.getPresences().put(key, presence);
        System.out.println("他的状态>" + key + " : " + presence.getType().name());
    }
}
