/*
 * Receiver for a task's outcome, where each method is tagged with the command string of the task
 * it reports on.
 */
package com.solnerio.verification.network.croe;

public interface TaskCallBack {
    void onSucces( String command, int errcode, String msg, String url);
    void onFail(String command, int errcode,String msg);
    void  Progress(String command, float percent, long nowSize, long totalSize);
    void NotifyView(String command);
}
