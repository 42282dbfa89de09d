package com.solnerio.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志：只在可调试（debuggable）的应用中、且 isShow 为 true 时输出
 */
public class LogUtil {

    private static boolean canLog(Context context, boolean isShow) {
        return isShow && context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(Context context, String tag, String msg, boolean isShow) {
        if (canLog(context, isShow)) {
            Log.d(tag, msg);
        }
    }

    public static void i(Context context, String tag, String msg, boolean isShow) {
        if (canLog(context, isShow)) {
            Log.i(tag, msg);
        }
    }
}
