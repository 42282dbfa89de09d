/*
 * Reports a user search asynchronously: the matched list, or the failure's exception.
 */
package com.rallelin.core.callback;

import com.rallelin.core.vo.MllChatService;

import java.util.List;

public interface SearchUserCallBack {

    /*获取成功的回调*/
    public void onResponse(List<MllChatService> chatServices);

    /*获取失败的回调*/
    public void onError(Exception e);
}
