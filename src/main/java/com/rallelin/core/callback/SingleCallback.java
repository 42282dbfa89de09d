/*
 * Reports a send's outcome: a response string on success, else the exception.
 */
package com.rallelin.core.callback;

public interface SingleCallback {

    /*发送成功的回调*/
    public void onResponse(String response);

    /*发送失败的回调*/
    public void onError(Exception e);
}
