/*
 * Fragment base that holds title-bar view fields for subclasses, hides the soft keyboard, shows
 * short messages through one reused Toast and adjusts the status bar. The two status-bar helpers
 * share Constant.barHeight: setViewPadding looks it up when it is 0 and pads views by it, while
 * ChangeStatusBarCompat does nothing until it is above 0. ChangeStatusBarCompat picks its call
 * from getBrand, which reads Build.MODEL.
 */
package com.solnerio.verification.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnerio.verification.element.Constant;
import com.solnerio.verification.manager.ContextManager;
import com.solnerio.verification.tool.BrandCustomizationUtils;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.tool.StatusBarCompat;
import com.solnerio.verification.tool.getStatusBarHeight;

public class BaseFragment extends Fragment implements OnClickListener {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    protected static final String ARG_SECTION_NUMBER = "section_number";
    protected View view;
    protected View title_ll;
    protected ImageView title_left_iv;
    protected FrameLayout title_left_fl;
    protected TextView title_tv;
    protected TextView title_right_tv;

    protected void initTitleBar(View v) {
    }

    protected void setTitle(String title) {
        // initTitleBar in this class assigns nothing, so title_tv stays null and only the log line
        // runs unless a subclass sets it.
        if (title_tv == null) {
            L.e("you must do the method initTitleBar() first!Or titleview will be null.");
        } else {
            title_tv.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void closeInputMethod() {
        // A null getActivity() after detach, or no focused view making getCurrentFocus() null,
        // throws here and is caught and printed, so the call does nothing instead of crashing.
        try {
            // 隐藏键盘
            InputMethodManager manager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(
                    getActivity()
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One Toast per fragment is kept and reused, so a second message rewrites the text of the same
     * Toast instead of queuing another and rapid calls show only the latest text.
     */
    private Toast mToast;
    public void showMessage(String msg){

        // Built on ContextManager.globalContext rather than the activity, so it does not need the
        // fragment to be attached; with no global context nothing is shown.
        if (ContextManager.globalContext != null) {

            if (mToast == null) {
                mToast = Toast.makeText(ContextManager.globalContext, msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }

            mToast.show();
        }
    }
    protected void ChangeStatusBarCompat(boolean isDark, int bgColor) {
        if (Constant.barHeight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            switch (getBrand()) {
                //小米
                case 1:
                    BrandCustomizationUtils.setMIUIStatusBarColor(getActivity(), isDark);
                    StatusBarCompat.compat(getActivity(), 0x00ffffff);
                    break;
                //魅族
                case 2:
                    BrandCustomizationUtils.setFlyMeStatusBarColor(getActivity(), isDark);
                    StatusBarCompat.compat(getActivity(), 0x00ffffff);
                    break;
                default:
                    // -1 asks for the default and passes 0 to StatusBarCompat.compat; any other
                    // value goes through as the color, e.g. ChangeStatusBarCompat(false, -1) ends
                    // in compat(activity, 0).
                    if (bgColor != -1) {
                        StatusBarCompat.compat(getActivity(), bgColor);
                    } else {
                        StatusBarCompat.compat(getActivity(), 0);
                    }

                    break;
            }
        }
    }

    /**
     * 1表示小米；2表示魅族;0表示未知
     */
    private int getBrand() {
        // The model is lowercased and "mi" is tested first, so a model holding both "mi" and "mx"
        // gives 1; "MX5" becomes "mx5" and gives 2, and an empty or null model gives 0.
        int brand = 0;
        String model = android.os.Build.MODEL;
        if (model == null || model.length() == 0)
            return brand;
        if (model.toLowerCase().contains("mi")) {
            brand = 1;
        } else if (model.toLowerCase().contains("meizu") || model.toLowerCase().contains("mx")) {
            brand = 2;
        }

        return brand;
    }

    protected void setViewPadding(View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Constant.barHeight == 0) {
                // The return value is ignored; the loop below reads Constant.barHeight afterwards,
                // and null entries in the varargs are skipped.
                new getStatusBarHeight().getStatusBarHeight(getActivity());
            }

            for (View v : views) {
                if (v != null) {
                    v.setPadding(0, Constant.barHeight, 0, 0);
                }
            }
        }
    }
}
