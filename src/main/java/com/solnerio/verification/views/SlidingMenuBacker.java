package com.solnerio.verification.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Page with a panel behind it on the right (the record filter). The panel takes the width of this
 * view less 60dp, so a strip of the page stays visible under the mask. isOpen is true while the
 * page is shown (openMenu) and false while the panel is out (closeMenu); the mask covers the page
 * only while the panel is out, and tapping it brings the page back.
 */
public class SlidingMenuBacker extends SlidingMenu {
    public boolean isOpen;
    private FrameLayout mask;

    public SlidingMenuBacker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void sizeMenu(View menu, int width) {
        // At density 2 and a width of 1080px, the panel is 960px, leaving a 120px strip.
        menu.getLayoutParams().width = width - (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only on a changed layout does it jump to the stored state; isOpen starts false, so the
        // first layout shows the panel.
        if (changed) {
            scrollTo(isOpen ? 0 : menuWidth, 0);
        }
    }

    public void setMask(FrameLayout mask) {
        // Must be called before any touch or openMenu/closeMenu, which use mask.
        this.mask = mask;
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });
    }

    @Override
    public void openMenu() {
        super.openMenu();
        // State and mask change at once, while the scroll is still animating.
        isOpen = true;
        mask.setVisibility(View.GONE);
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        isOpen = false;
        mask.setVisibility(View.VISIBLE);
    }

    public void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }
}
