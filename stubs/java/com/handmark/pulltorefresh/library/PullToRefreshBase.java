// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a label row, the refreshable view and a label row; dragging down at the top or up at the end past a distance refreshes. Only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The label row shown while pulling at one end. */
    static class LoadingLayout extends TextView implements ILoadingLayout {
        CharSequence pull, refreshing, release;

        LoadingLayout(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
            super(context);
            this.pull = pull;
            this.refreshing = refreshing;
            this.release = release;
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        public void setPullLabel(CharSequence label) { pull = label; }
        public void setRefreshingLabel(CharSequence label) { refreshing = label; }
        public void setReleaseLabel(CharSequence label) { release = label; }

        void show(CharSequence label) {
            setText(label);
            setVisibility(VISIBLE);
        }
    }

    T mRefreshableView;
    private final LoadingLayout mHeader, mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final int mTouchSlop, mRefreshDistance;
    private float mDownY;
    private LoadingLayout mPulling;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Refresh fires past a fixed 64 dp, unlike the library, which measures the pull against
        // the indicator's own height and slides the content with the finger.
        mRefreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
        // These default labels are fixed Chinese text whatever the locale, unlike the library,
        // which reads them from its localized string resources.
        mHeader = new LoadingLayout(context, "下拉刷新...", "正在刷新...", "松开刷新...");
        mFooter = new LoadingLayout(context, "上拉加载...", "正在加载...", "松开加载更多...");
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Neither setter clears the other listener, unlike the library, so with both set a refresh
     * calls only the OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** The labels of the start and/or end indicator. */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeader.setPullLabel(label);
                if (includeEnd) mFooter.setPullLabel(label);
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeader.setRefreshingLabel(label);
                if (includeEnd) mFooter.setRefreshingLabel(label);
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeader.setReleaseLabel(label);
                if (includeEnd) mFooter.setReleaseLabel(label);
            }
        };
    }

    /** Ends a refresh: the indicator is hidden and pulling works again. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private boolean canScroll(int direction) {
        if (mRefreshableView instanceof AbsListView) {
            return ((AbsListView) mRefreshableView).canScrollList(direction);
        }
        return mRefreshableView.canScrollVertically(direction);
    }

    /** Starts a pull when the finger has moved past the touch slop towards an end that is reached and allowed. */
    private void checkPull(MotionEvent ev) {
        if (mRefreshing || mPulling != null) {
            return;
        }
        float dy = ev.getY() - mDownY;
        if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && !canScroll(-1)) {
            mPulling = mHeader;
        } else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && !canScroll(1)) {
            mPulling = mFooter;
        }
        if (mPulling != null) {
            mPulling.show(mPulling.pull);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkPull(ev);
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkPull(ev);
                if (mPulling != null) {
                    mPulling.show(Math.abs(ev.getY() - mDownY) > mRefreshDistance ? mPulling.release : mPulling.pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel never refreshes here, unlike the library, which handles ACTION_CANCEL as it
            // does ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != null) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - mDownY) > mRefreshDistance) {
                        refresh(mPulling);
                    } else {
                        mPulling.setVisibility(GONE);
                    }
                    mPulling = null;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void refresh(LoadingLayout which) {
        // The refreshing state is entered even with no listener set, unlike the library, which
        // then lets the pull spring back.
        mRefreshing = true;
        which.show(which.refreshing);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (which == mHeader) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
