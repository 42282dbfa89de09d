/*
 * Reconnection events that MllChatManager fans out: success, seconds until the next attempt, or
 * failure.
 */
package com.rallelin.core.listeners;

public interface MllChatReConnectionListener {

    public void reConncetionSuccess(); //重连成功

    public void reconnectingIn(int seconds);  //距下次重连的秒数

    public void reConncetionError(Exception e); //重连失败

}
