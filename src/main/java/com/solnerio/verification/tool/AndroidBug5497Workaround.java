/*
 * Resizes the activity's content view by hand when the soft keyboard opens or closes.
 * assistActivity attaches a global-layout listener to the first child of the content frame. On
 * each layout pass the listener compares the bottom of the visible window with the last value it
 * acted on. When that bottom changes, it sets the child's height to either the visible part or the
 * full root height and requests a new layout.
 */
package com.solnerio.verification.tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式（内容延伸到状态栏下）时 adjustResize 不生效（Android issue 5497）：
 * 软键盘弹出/收起时按可见区域的高度手动调整内容布局的高度
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * The last visible bottom that was acted on; it starts at 0, so the first layout pass with a
     * nonzero bottom applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // Kept so later passes change this same params object; setting its height and then
        // requesting a layout resizes the child.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The content starts at the top of the screen (under the status bar), so the usable height is r.bottom.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root 1920, visible bottom 1000, difference 920 exceeds 480, so the keyboard
            // counts as open and the height becomes 1000; a difference of 100 stays under the
            // quarter and restores 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 软键盘弹出：内容只占可见区域
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 软键盘收起：恢复整屏高度
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Stored after each change, so repeated layout passes with the same bottom do nothing
            // and requestLayout does not trigger itself again.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
