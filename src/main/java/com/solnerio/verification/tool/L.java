/*
 * Error-level logging behind a mutable static switch.
 */
package com.solnerio.verification.tool;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class L {
    /**
     * This field is public and mutable; setting it to false silences both e methods.
     */
    public static boolean isDebug = true;
    /**
     * This tag is used only by the one-argument e.
     */
    private static final String TAG = "verification";

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }
}
