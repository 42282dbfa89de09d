/*
 * Tracks network connectivity from system broadcasts. When a connection comes up it sets
 * State.netState to 0, sends the stored account and password over a socket login task, and
 * notifies the optional listener. When the connection is lost it sets State.netState to 1 and
 * notifies the listener with false. Wi-Fi on/off broadcasts are matched but cause no action. A
 * successful "loginAuth" reply is parsed from the same LoginJson that sent the request and
 * replaces the application's user model.
 */
package com.solnerio.verification.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.solnerio.verification.VApplication;
import com.solnerio.verification.element.State;
import com.solnerio.verification.listener.NetStateListener;
import com.solnerio.verification.manager.ContextManager;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.start.LoginJson;

/**
 * 
 * 用来监听不同状态下网络的变化 切换
 *
 */

public class NetStateChangeBroadCastReciver extends BroadcastReceiver implements
		TaskCallBack {
	private NetStateListener netStateListener = null;
	/**
	 * The listener may be null, as it is with the no-argument constructor, so every call to it is
	 * guarded.
	 */
	public NetStateChangeBroadCastReciver(NetStateListener netStateListener) {
		this.netStateListener = netStateListener;
	}

	public NetStateChangeBroadCastReciver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				// wifi关闭

				break;

			case WifiManager.WIFI_STATE_ENABLED:
				// wifi开启
				break;

			default:
				break;
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
				.getAction())) { // 监听网络的连接状态
			NetworkInfo networkInfo = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Any state other than CONNECTED, such as CONNECTING or DISCONNECTED, is treated as
			// having no network.
			if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
				State.netState = 0;

				System.out.println("(:з」∠)_ 有网络连接" + State.netState);
				requestLoginTask();
				if (netStateListener != null) {
					netStateListener.NetState(true,networkInfo.getState(), null);
				}
			} else {
				State.netState = 1;

				System.out.println("(:з」∠)_ 无网络连接" + State.netState);
				if (netStateListener != null) {
					netStateListener.NetState(false,networkInfo.getState(), null);
				}
			}

		}

	}

	// 请求登陆的网络请求
	LoginJson json;

	/**
	 * Does nothing until a user model exists. The request is kept in the json field so that
	 * onSucces can parse the reply from the same object, and each new connection replaces it.
	 */
	public void requestLoginTask() {
		if (VApplication.getUserModel() != null) {
			json = new LoginJson();
			json.setStaffPhone(VApplication.getUserModel().getAcc());
			json.setPassword(VApplication.getUserModel().getPsw());
			SocketTaskManger task = new SocketTaskManger(
					ContextManager.globalContext, json);
			task.run(this);
		}
	}

	@Override
	public void onSucces(String command, int status, String message,
			String url) {
		// Only "loginAuth" is handled. A String switch throws NullPointerException if command is
		// null.
		switch (command) {
		case "loginAuth":
			json.resolveResponseJson();
			VApplication.setUserModel(json.getModel());
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(String command, int errorCode, String errorMsg) {

	}

	@Override
	public void NotifyView(String command) {

	}

	@Override
	public void Progress(String command, float progress, long nowSize, long totalSize) {

	}
}
