/*
 * Handles system memory-pressure callbacks: a low-memory notice and every trim level alike log a
 * warning, then empty Fresco's in-memory image caches and request garbage collection.
 */
package com.solnerio.sdk.control;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 自动释放内存类：当内存不足时
 */
public class MemeryCallBack implements ComponentCallbacks2{
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        Log.i("onLowMemory","=========> 低內存警告！！！！！");
        checkCacheSize();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i("onTrimMemory","=========> 內存警告！！！！！");
        // The level argument is not examined, so even the mildest trim clears the caches.
        checkCacheSize();
    }
    // 释放缓存
    public static void checkCacheSize(){
        Fresco.getImagePipeline().clearMemoryCaches();
        System.gc();
        Log.i("memery","=========> 释放缓存y");
    }
}
