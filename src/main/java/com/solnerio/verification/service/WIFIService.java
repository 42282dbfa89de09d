/*
 * Holds helpers that keep Wi-Fi at full performance, keep the CPU awake and set the system Wi-Fi
 * sleep policy to never; onCreate and onDestroy only log.
 */
package com.solnerio.verification.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;

public class WIFIService extends Service {
	WifiManager.WifiLock wifiLock;

	/**
	 * The lock is created once and is not reference counted, so one release undoes any number of
	 * acquires.
	 */
	private void takeWifiLock() {
		System.out.println("///////////////Taking wifi lock");
		if (wifiLock == null) {
			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WIFIService");
			wifiLock.setReferenceCounted(false);
		}
		wifiLock.acquire();
	}

	private void releaseWifiLock() {
		System.out.println("///////////////Releasing wifi lock");
		if (wifiLock != null) {
			// Nulling after release makes the next takeWifiLock create a fresh lock.
			wifiLock.release();
			wifiLock = null;
		}
	}

	PowerManager.WakeLock wakeLock = null;// 设备电源锁

	/**
	 * A lock is taken only when none is held; PARTIAL_WAKE_LOCK keeps the CPU running with the
	 * screen off.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}

	// 释放设备电源锁
	private void releaseWakeLock() {
		// With no lock held this does nothing.
		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("///////////////onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("///////////////onDestroy");
	}

	/**
	 * Writing Settings.System needs the WRITE_SETTINGS permission; the policy is read before and
	 * after the write and logged.
	 */
	public void setWifiDormancy(Context context) {  
		int sleepPolicy = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		System.out.println("---> 修改前的Wifi休眠策略值 WIFI_SLEEP_POLICY="+sleepPolicy);
		Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
		sleepPolicy = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		System.out.println("---> 修改后的Wifi休眠策略值 WIFI_SLEEP_POLICY="+sleepPolicy);
	}  

	@Override
	public int onStartCommand(Intent intent,int flags, int startId){
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
