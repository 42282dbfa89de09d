/*
 * Builds one TaskParameter from a context, URL and optional parameters, lets callers adjust its
 * flags through chained setters, and then queues an AsyncUrlConnectionPost for it. The task goes
 * on a single-thread pool or the shared default pool. The same TaskParameter object is passed to
 * the queued task, so later calls to setPaused or setStop reach a transfer that is already
 * running. rTime is a static per-URL map that the request class resets to 0 after a successful
 * response.
 */
package com.solnerio.verification.network.http;

import android.content.Context;
import android.util.Log;

import com.solnerio.verification.R;
import com.solnerio.verification.element.State;
import com.solnerio.verification.network.croe.SuperTaskHandler;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.croe.threadpool.DefaultThreadPool;
import com.solnerio.verification.network.croe.threadpool.SingleThreadPool;
import com.solnerio.verification.network.scoket.TaskParameter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 入口类入参请求方式[thread or threadpool优先][write to file]
 */
public class HttpTaskManger {
    private int maxTime = 10;
    protected DefaultThreadPool HTTP_TASK_MANAGER = DefaultThreadPool.getInstance();  //线程池
    protected SingleThreadPool SINGLE_TASK_MANAGER = SingleThreadPool.getInstance();  //单一线程池
    /**
     * Static, so it is shared by every instance. It is a plain HashMap that is also written from
     * pool threads.
     */
    protected static Map<String, Integer> rTime = new HashMap<>();
    private TaskParameter taskParameter;

    public HttpTaskManger(Context context, String url, SuperParameter sparameter) {
        taskParameter = new TaskParameter(context);
        taskParameter.setContext(context);
        taskParameter.url = url;
        taskParameter.sparameter = sparameter;
    }

    public HttpTaskManger(Context context, String url) {
        this(context, url, null);
    }

    public void run() {
        run(null);
    }

    public void run(TaskCallBack callBack) {
        // The request is queued only when State.netState is 0. Any other value fails at once
        // through the callback with the network_unconnection string and queues nothing.
        if (State.netState == 0) {
            taskParameter.setCallBack(callBack);
            if (taskParameter.isSingle) {
                SINGLE_TASK_MANAGER.addTask(new AsyncUrlConnectionPost(taskParameter));
            } else
                HTTP_TASK_MANAGER.addTask(new AsyncUrlConnectionPost(taskParameter));
        } else {
            if (callBack != null) {
                callBack.onFail("", SuperTaskHandler.FAILED, taskParameter.getContext().getString(R.string.network_unconnection));
                callBack.NotifyView("");
            }
            Log.e("error", "未检查到网络链接");
        }
    }

    public void run(String times, int i) {
        HttpTaskManger httpTask = (new HttpTaskManger(getContext(), "http:"));
        httpTask.setPost(false).run();
    }
    private Context getContext() {
        return taskParameter.context;
    }

    public HttpTaskManger setSingle(boolean isSingle) {
        taskParameter.isSingle = isSingle;
        return this;
    }

    public HttpTaskManger setPost(boolean isPost) {
        taskParameter.setPost(isPost);
        return this;
    }

    public HttpTaskManger setProcess(boolean isProcess) {
        taskParameter.isProcess = isProcess;
        return this;
    }

    /**
     * Accepts only an existing regular file. Otherwise it logs and leaves the previous value, so
     * the response is then read as text instead.
     */
    public HttpTaskManger setResponseFile(File responseFile) {
        if (!responseFile.exists()) {
            Log.e("error", "文件" + responseFile.getPath() + "不存在");
        } else if (!responseFile.isFile()) {
            Log.e("error", "文件" + responseFile.getPath() + "不是文件");
        } else
            taskParameter.responseFile = responseFile;
        return this;
    }

    public HttpTaskManger setContinuous(boolean isContinuous) {
        taskParameter.isContinuous = isContinuous;
        return this;
    }

    /**
     * This toggles the flag, so a second call resumes a paused transfer.
     */
    public void setPaused() {
        taskParameter.isPaused = !taskParameter.isPaused;
    }

    public boolean getPaused() {
        return taskParameter.isPaused;
    }

    /**
     * This also toggles, so calling it twice clears the stop request again.
     */
    public void setStop() {
        taskParameter.isStop = !taskParameter.isStop;
    }

    public HttpTaskManger setDebug(boolean isDebug) {
        taskParameter.isDebug = isDebug;
        return this;
    }
}
