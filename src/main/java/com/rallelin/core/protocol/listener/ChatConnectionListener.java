/*
 * Turns Smack connection lifecycle callbacks into notifications on the MllChatManager singleton,
 * splitting closes caused by another login from other errors and passing reconnect countdown,
 * failure and success to the reconnection listeners. Plain closes and the connected/authenticated
 * callbacks only log or do nothing.
 */
package com.rallelin.core.protocol.listener;

import com.rallelin.core.manager.MllChatManager;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class ChatConnectionListener implements ConnectionListener {
    /**
     * Taken once when the listener is built; some methods below call getInstance() again instead.
     */
    private MllChatManager chatManager = MllChatManager.getInstance();

    @Override
    public void connectionClosed() {
        System.out.println("连接关闭");
    }

    @Override
    public void connectionClosedOnError(final Exception e) {
        // A message containing "conflict" means the same account logged in elsewhere; the original
        // exception is replaced by a fixed user-facing message. Any other error, including one
        // with a null message, goes to the general connection-error notification.
        if (e.getMessage() != null && e.getMessage().contains("conflict")) {//被踢掉
            MllChatManager.getInstance().notifyAllConflictingResourceError(new Exception("你的帐号已经在其他设备登陆，此设备帐号被迫退出。"));
        } else {
            MllChatManager.getInstance().notifyAllConncetionError(e);
        }
        System.out.println("因错误导致的连接关闭>" + e.getMessage());
    }

    @Override
    public void reconnectingIn(int secondsUntilReconnect) {
        System.out.println("正在进行网络重新链接>" + secondsUntilReconnect);
        // Passes the seconds until the next attempt so listeners can show a countdown.
        chatManager.notifyAllReConnectionListenerSec(secondsUntilReconnect);
    }

    @Override
    public void reconnectionFailed(final Exception e) {
        // A failed reconnect is reported on both the connection-error and the reconnection
        // channels.
        MllChatManager.getInstance().notifyAllConncetionError(e);
        chatManager.notifyAllReConnectionListenerError(e);
        System.out.println("重连失败>" + e.getMessage());
    }

    @Override
    public void reconnectionSuccessful() {
        System.out.println("重连成功>");
        chatManager.notifyAllReConnectionListenerSuccess();
    }

    /**
     * Authentication and connection events are accepted but produce no notification.
     */
    @Override
    public void authenticated(XMPPConnection xmppConnection) {

    }

    @Override
    public void connected(XMPPConnection xmppConnection) {
    }
}
