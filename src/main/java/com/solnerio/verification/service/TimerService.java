package com.solnerio.verification.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.rallelin.core.MllChatCore;
import com.rallelin.core.setting.MllChatSetting;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.HeartBeatJson;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 定时服务：登录拿到 workKey 后启动（FirstUI、Login、SendCheckAc、ChangeMch），注销时停止（BaseActivity）。
 * 每次启动时登录聊天服务器，并启动收消息的 MsgService 和接收客户分配的 IQService。
 * 每隔 HEART_BEAT_TIME 向服务器发送一次心跳（heartBeatCommand），保持 workKey 会话；
 * 会话失效（errorCode 232/301）时由 TaskHandler 走重新登录流程。
 */
public class TimerService extends Service {
    /**
     * 心跳间隔
     */
    public static final long HEART_BEAT_TIME = 60 * 1000;

    /**
     * The no-argument Handler binds to the thread creating the service, the main thread, so every
     * beat starts there.
     */
    private Handler handler = new Handler();

    /**
     * The first beat comes one period after start, not at once. Each beat re-posts itself after
     * running, so exactly one chain exists while the service lives.
     */
    private Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            requestHeartBeatTask();
            handler.postDelayed(this, HEART_BEAT_TIME);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start (a new login or merchant) restarts the period instead of adding a second timer.
        handler.removeCallbacks(heartBeat);
        handler.postDelayed(heartBeat, HEART_BEAT_TIME);
        // The chat: the clerk logs in to the chat server with his user id, and the services that take its messages
        // and assignments start (BaseActivity.stopService logs out and stops all three).
        final UserModel user = VApplication.getUserModel();
        // Without a logged-in user, only the heartbeat timer runs, and chat login and both
        // services are skipped.
        if (user != null) {
            final MllChatSetting setting = new MllChatSetting();
            setting.setHost(Constant.host);
            setting.setPort(Constant.chatPort);
            setting.setUsername(user.getUsers_unique_id());
            setting.setPassword(user.getPsw());
            setting.setResouce("Android");
            setting.setDbPathAndName(getDatabasePath("MLL.db").getPath());
            // Network login runs on its own thread to keep it off the main thread. Every start
            // creates a new login thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MllChatCore.getInstance().login(setting);
                }
            }).start();
            startService(new Intent(this, MsgService.class));
            startService(new Intent(this, IQService.class));
        }
        // Sticky: after the system kills the service it restarts it with a null intent. The intent
        // is not read here.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The handler's looper outlives the service, so without this removal the beat would keep
        // firing after stop.
        handler.removeCallbacks(heartBeat);
        super.onDestroy();
    }

    /**
     * 发送心跳；还没有 workKey 时不发
     */
    public void requestHeartBeatTask() {
        // No session yet, or logged out, means no beat is sent. The timer itself keeps running and
        // retries next period.
        if (SuperTemplet.getWorkKey() == null || SuperTemplet.getWorkKey().length() == 0) {
            return;
        }
        SocketTaskManger task = new SocketTaskManger(this, new HeartBeatJson());
        // Results are ignored here. A failed beat simply waits for the next period.
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }

            @Override
            public void NotifyView(String command) {
            }
        });
    }
}
