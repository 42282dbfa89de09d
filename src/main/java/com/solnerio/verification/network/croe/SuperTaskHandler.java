/*
 * Base Handler that turns task events into Messages posted to its Looper, so code on other threads
 * can report failure, success, progress and completion on the Looper's thread. Each reporting
 * method fills a Message whose what is SUCCESS, ONPROGRESS, DONE or FAILED. A subclass's
 * handleMessage reads that Message together with the shared fields nowSize, totalSize, url and the
 * TaskParameter, and it reads them when the message is handled, not when it is sent.
 */
package com.solnerio.verification.network.croe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solnerio.verification.network.scoket.TaskParameter;

import java.io.File;

public abstract class SuperTaskHandler extends Handler {
    public static final int SUCCESS = 0;
    public static final int DONE = 2;
    protected static final int ONPROGRESS = 1;
    public static final int FAILED = 601;
    /**
     * 未知权限
     */
    public static final int NOPermissions = -2;
    long nowSize;
    long totalSize;
    String url;
    File responseFile = null;

    public SuperTaskHandler(Looper looper) {
        super(looper);
    }


    /**
     * 设置错误
     *
     * @param errcode
     * @param msg
     */
    public void setFail(int errcode, String msg) {
        Message message = obtainMessage();
        message.what = FAILED;
        message.arg1 = errcode;
        message.obj = msg;
        sendMessage(message);
    }

    public void notifyViewChange() {
        Message message = obtainMessage();
        message.what = DONE;
        sendMessage(message);
    }

    /**
     * 设置任务完成
     *
     * @param errcode
     * @param msg
     */


    public void setSucces(int errcode, String msg) {
        // errcode is not copied, so the receiver sees arg1 as the obtained message's default of 0.
        Message message = obtainMessage();
        message.what = SUCCESS;
        message.obj = msg;
        sendMessage(message);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置实时下载状态
     *
     * @param progress
     */
    public void setProgress(float progress, long nowSize) {
        // The message carries only the progress text, and the handler reads nowSize later, so a
        // later call may already have overwritten this value.
        this.nowSize = nowSize;
        Message msg = obtainMessage();
        msg.what = ONPROGRESS;
        msg.obj = "" + progress;
        sendMessage(msg);
    }

    protected File getResponseFile() {
        if (responseFile != null) return responseFile;
        return null;
    }

    public void setResponseFile(File serverFile) {
        // Only an existing regular file replaces the stored one; null, missing paths and
        // directories leave the previous value in place.
        if (serverFile != null && serverFile.exists()) {
            if (serverFile.isFile()) {
                this.responseFile = serverFile;
            }
        }
    }

    public TaskParameter getTaskParameter() {
        return taskParameter;
    }

    public void setTaskParameter(TaskParameter taskParameter) {
        this.taskParameter = taskParameter;
    }

    private TaskParameter taskParameter;
}
