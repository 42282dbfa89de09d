/*
 * Watches system connectivity changes while the service is alive and rebroadcasts each one as a
 * simpler app-level broadcast carrying a numeric state. onCreate registers the receiver and
 * onDestroy unregisters it, so the receiver lives as long as the service. Each CONNECTIVITY_ACTION
 * is classified as -1 (no manager or no active network), 1 (Wi-Fi) or 2 (mobile), and passed to
 * networkBroadCast, which rewrites the same intent and sends it out. Binding clients in the same
 * process reach the service object through MyBinder.
 */
package com.solnerio.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.solnerio.sdk.R;
import com.solnerio.sdk.utils.LogUtil;

/**
 * 网络状态监听服务类
 *
 */
public class NetWrokListenerService extends Service {

    private MyBinder myBinder = new MyBinder();
    /**
     * 网络状态广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; the filter built in onCreate only lists this one.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    networkBroadCast(context, intent, -1);
                } else {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // A null active network means there is no connection, which is reported as -1.
                    if (info == null) {
                        networkBroadCast(context, intent, -1);
                    } else {
                        // Network types other than Wi-Fi and mobile match no case, so they send no
                        // broadcast and show no toast.
                        switch (info.getType()) {
                            case ConnectivityManager.TYPE_WIFI:
                                networkBroadCast(context, intent, 1);
                                Toast.makeText(context, "您已连接wifi，\n 将为您加载高清大图", Toast.LENGTH_SHORT).show();
                                break;

                            case ConnectivityManager.TYPE_MOBILE:
                                Toast.makeText(context, "您已连接移动网络，\n 将为您开启省流量模式", Toast.LENGTH_SHORT).show();
                                networkBroadCast(context, intent, 2);
                                break;
                        }
                    }
                }
            }
        }
    };

    private String TAG = getClass().getName();

    /**
     * 网络状态发生改变时，发送广播
     *
     * @param context
     * @param intent
     * @param netState 网络状态
     */
    @SuppressWarnings("deprecation")
    private void networkBroadCast(Context context, Intent intent, int netState) {
        LogUtil.i(NetWrokListenerService.this, TAG,
                getString(R.string.broad_sys_net_brodcast), true);
        // The incoming system intent is reused: its action is replaced but its extras are kept, so
        // listeners on com.network.state.action get the system's extras plus network_state.
        intent.setAction("com.network.state.action");
        intent.putExtra("network_state", netState);
        context.sendBroadcast(intent);
    }

    /**
     * Binding clients use getService to reach this service instance directly; this only works in
     * the same process.
     */
    public class MyBinder extends Binder {

        public NetWrokListenerService getService() {
            return NetWrokListenerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /** 监听网络是否切换监听器 */
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // onDestroy must unregister this same receiver object.
        registerReceiver(mReceiver, filter);
        LogUtil.i(NetWrokListenerService.this, TAG,
                getString(R.string.regist_sys_net_brodcast), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and onCreate always registers it first.
        unregisterReceiver(mReceiver);
    }

}
