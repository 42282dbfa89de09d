/*
 * Shows toasts through ContextManager.globalContext, posting each one to the main looper so
 * callers on any thread can use it. While there is no global context, each method returns without
 * showing anything.
 */
package com.solnerio.verification.tool;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solnerio.verification.manager.ContextManager;

/**
 * Toast 工具，用全局上下文；可在任意线程调用，显示在主线程进行
 */
public class T {
    /**
     * The handler is bound to the main looper when the class loads, so posted Runnables run on the
     * main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String msg, final int duration) {
        // The context is checked here, on the caller's thread, and read again when the Runnable
        // runs.
        if (ContextManager.globalContext == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextManager.globalContext, msg, duration).show();
            }
        });
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        if (ContextManager.globalContext == null) {
            return;
        }
        // The string lookup itself needs the context, which is why this overload has its own null
        // check.
        show(ContextManager.globalContext.getString(resId), Toast.LENGTH_SHORT);
    }
}
