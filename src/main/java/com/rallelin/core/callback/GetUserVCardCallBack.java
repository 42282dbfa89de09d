/*
 * Reports a vCard lookup asynchronously: one MllChatService, or the exception.
 */
package com.rallelin.core.callback;

import com.rallelin.core.vo.MllChatService;

public interface GetUserVCardCallBack {

    /*获取成功的回调*/
    public void onResponse(MllChatService chatService);

    /*获取失败的回调*/
    public void onError(Exception e);
}
