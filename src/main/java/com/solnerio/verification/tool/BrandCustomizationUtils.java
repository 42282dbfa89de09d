/*
 * Switches status-bar icons between dark and light on two vendor systems by reflection. One method
 * flips a MIUI extra window flag through a hidden setExtraFlags method; the other sets or clears a
 * bit in a hidden meizuFlags field and applies the window attributes again. On any other system
 * the reflected class, method or field is missing, so the exception is logged and the window is
 * left unchanged.
 */
package com.solnerio.verification.tool;

import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米（MIUI）、魅族（Flyme）状态栏图标深色/浅色设置，其它系统上无效果
 */
public class BrandCustomizationUtils {

    /**
     * MIUI：Window.setExtraFlags(EXTRA_FLAG_STATUS_BAR_DARK_MODE)
     *
     * @param dark true 深色图标（浅色背景用）
     */
    public static void setMIUIStatusBarColor(FragmentActivity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The flag is a static field, so the object passed to getInt is ignored.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is a mask, so only the dark-mode bit changes (set for dark,
            // cleared for light) and other extra flags keep their values.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            L.e("not MIUI: " + e);
        }
    }

    /**
     * Flyme：WindowManager.LayoutParams.meizuFlags 中的 MEIZU_FLAG_DARK_STATUS_BAR_ICON
     *
     * @param dark true 深色图标（浅色背景用）
     */
    public static void setFlyMeStatusBarColor(FragmentActivity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Example: value 0b0100 and bit 0b0001 give 0b0101 for dark and 0b0100 for light; all
            // other bits keep their values.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The bit was changed on the attributes object, and the window only picks that up once
            // the attributes are set back.
            window.setAttributes(lp);
        } catch (Exception e) {
            L.e("not Flyme: " + e);
        }
    }
}
