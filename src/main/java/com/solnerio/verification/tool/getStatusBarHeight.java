/*
 * Reads the platform dimension status_bar_height in pixels into the shared Constant.barHeight,
 * which StatusBarCompat uses on API 19 and 20.
 */
package com.solnerio.verification.tool;

import android.support.v4.app.FragmentActivity;

import com.solnerio.verification.element.Constant;

/**
 * 读取系统状态栏高度（px），保存到 Constant.barHeight
 */
public class getStatusBarHeight {

    public void getStatusBarHeight(FragmentActivity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and then Constant.barHeight keeps
        // its earlier value.
        if (id > 0) {
            Constant.barHeight = activity.getResources().getDimensionPixelSize(id);
        }
    }
}
