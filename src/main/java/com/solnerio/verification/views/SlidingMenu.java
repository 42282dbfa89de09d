package com.solnerio.verification.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Swipe row: its one child is a horizontal container of two views, the content (made as wide as
 * this view) and the menu behind it on the right (e.g. a delete button). Swiping left reveals the
 * menu; on release it snaps to whichever side is nearer. openMenu shows the content again.
 */
public class SlidingMenu extends HorizontalScrollView {
    /**
     * Width of the second view, the distance between the two resting positions.
     */
    protected int menuWidth;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scroll bar and overscroll effect are turned off so that only the two resting positions
        // are seen.
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            // Expects exactly this shape: child 0 is a ViewGroup whose children 0 and 1 are
            // content and menu.
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Widths are set before super.onMeasure so that this pass already uses them.
            wrapper.getChildAt(0).getLayoutParams().width = width;
            sizeMenu(wrapper.getChildAt(1), width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // Read after measuring; menuWidth stays 0 until the first measure.
            menuWidth = ((ViewGroup) getChildAt(0)).getChildAt(1).getMeasuredWidth();
        }
    }

    /**
     * Lets a subclass size the menu from this view's width; here the menu keeps its own width.
     */
    protected void sizeMenu(View menu, int width) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Super runs first so the view follows the finger; on release it snaps.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Past half the menu shows the menu: with menuWidth 200, scrollX 101 snaps to the menu
            // and 100 to the content.
            if (getScrollX() > menuWidth / 2) {
                closeMenu();
            } else {
                openMenu();
            }
        }
        return handled;
    }

    /**
     * Scrolls back to the content.
     */
    public void openMenu() {
        smoothScrollTo(0, 0);
    }

    /**
     * Scrolls the menu into view.
     */
    public void closeMenu() {
        smoothScrollTo(menuWidth, 0);
    }
}
