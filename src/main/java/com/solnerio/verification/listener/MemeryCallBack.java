/*
 * Reacts to Android memory warnings by clearing Fresco's in-memory image caches and requesting
 * garbage collection.
 */
package com.solnerio.verification.listener;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MemeryCallBack implements ComponentCallbacks2 {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onLowMemory() {
		Log.i("onLowMemory", "=========> 低內存警告！！！！！");
		checkCacheSize();
	}

	@Override
	public void onTrimMemory(int level) {
		Log.i("onTrimMemory", "=========> 內存警告！！！！！");
		checkCacheSize();
	}

	/**
	 * onLowMemory and every onTrimMemory level end up here. It is static so other code can free
	 * the caches directly, and disk caches are left untouched.
	 */
	public static void checkCacheSize() {
		Fresco.getImagePipeline().clearMemoryCaches();
		System.gc();
		Log.i("memery", "=========> 释放缓存y");
	}
}
