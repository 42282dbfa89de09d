/*
 * Lets the activity content extend under the status bar and colours the bar, with the method
 * chosen by API level. From API 21 the window paints the bar itself. On 19 and 20 the bar is made
 * translucent and a tagged view of height Constant.barHeight, added to the decor view, supplies
 * the colour. Below 19 nothing changes. On 19 and 20, getStatusBarHeight must have filled
 * Constant.barHeight before compat first runs, because the view keeps the height it was created
 * with.
 */
package com.solnerio.verification.tool;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solnerio.verification.element.Constant;

/**
 * 沉浸式状态栏：内容布局延伸到状态栏下面（标题栏由 setViewPadding 留出 Constant.barHeight），
 * 状态栏显示为 statusColor（0 或无透明度的颜色即透明）
 */
public class StatusBarCompat {

    public static void compat(FragmentActivity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // the translucent flag cleared.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The existing visibility flags are kept by OR-ing. LAYOUT_FULLSCREEN places content
            // under the bar, and LAYOUT_STABLE keeps the insets from changing as bars show and
            // hide.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 4.4: the bar can only be made translucent, so a view of the bar's height gives it the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // Finding the view by its tag means a repeated call only recolours the existing bar
            // view instead of stacking a second one.
            View statusBarView = decorView.findViewWithTag("StatusBarCompat");
            if (statusBarView == null) {
                statusBarView = new View(activity);
                statusBarView.setTag("StatusBarCompat");
                decorView.addView(statusBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constant.barHeight));
            }
            // Any colour with zero alpha becomes fully transparent, for example 0x00FF0000, while
            // an opaque colour is used as it is.
            statusBarView.setBackgroundColor(Color.alpha(statusColor) == 0 ? Color.TRANSPARENT : statusColor);
        }
    }
}
