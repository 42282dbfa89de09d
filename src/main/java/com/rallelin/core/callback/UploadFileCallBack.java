/*
 * Reports an upload's outcome: a file-name string on success, else the exception.
 */
package com.rallelin.core.callback;

public interface UploadFileCallBack {

    /**
     * 上传成功的回调
     */
    public void onResponse(String fileName);

    /**
     * 上传失败的回调
     */
    public void onError(Exception e);
}
