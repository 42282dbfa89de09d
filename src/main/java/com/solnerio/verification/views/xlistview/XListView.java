/*
 * onTouchEvent tracks two pulls. The shown part of the header is the layout height of
 * mHeaderContainer, and the footer's pull is the bottom margin of mFooterContent. On release, a
 * pull either starts a request or not, and then one shared Scroller animates it back, with
 * computeScroll applying each frame. mPullRefreshing and mPullLoading mark a running request until
 * stopRefresh or stopLoadMore clears them. The list is its own scroll listener, to learn the item
 * count and the idle state, and forwards both callbacks to any listener set from outside.
 */
package com.solnerio.verification.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Pulling the first row
 * down past the header's height and releasing calls onRefresh; pulling the last row up (or
 * tapping the footer) calls onLoadMore. The caller ends each with stopRefresh/stopLoadMore. The
 * header is row 0, so adapter rows start at position 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Length in ms of the snap-back animation, for both header and footer.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Footer margin in pixels, not dp, that a pull must pass before release starts a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * The list follows the finger at 1/1.8 of its movement while pulling.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Last raw Y of the gesture; -1 means unset, and the next event seeds it.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Chooses what computeScroll animates: true for the header height, false for the footer
     * margin.
     */
    private boolean mScrollBackHeader;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderContainer;
    private TextView mHeaderHint, mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * Full header height in pixels (60dp). It is the pull threshold for a refresh and the height
     * the header rests at while refreshing.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    /**
     * Set by setPullLoadListener; makes an idle scroll at the top start a refresh.
     */
    private boolean mRefreshAtTop = false;

    private LinearLayout mFooterView, mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    /**
     * Set when everything has been loaded: the footer says so and load-more no longer starts.
     */
    protected boolean mReadOver = false;
    /**
     * Item count from the last onScroll, header and footer rows included; once setAdapter has run,
     * position mTotalItemCount - 1 is the footer.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rounds to the nearest pixel: 30dp at density 1.5 gives 45 + 0.5, which truncates to 45.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // The list's own scroll listener is always this object; setOnScrollListener below only
        // stores the outer one.
        super.setOnScrollListener(this);
        mHeaderHeight = dp(60);

        // Header: an outer row holding a container whose height is the visible part of the
        // header (0 when hidden); the content sits at the container's bottom.
        LinearLayout header = new LinearLayout(context);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(View.INVISIBLE);
        content.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(30), dp(30)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(View.GONE);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        content.addView(texts);
        mHeaderContainer.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // The container starts at height 0, so the header row stays hidden until pulled.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);

        // Footer: pulling up grows the content's bottom margin.
        mFooterView = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(30), dp(30)));
        mFooterHint = new TextView(context);
        mFooterContent.addView(mFooterHint);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
        // Load-more starts disabled: its content is hidden and taps do nothing.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, here, so that it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Adding the footer before super.setAdapter suits older platform versions, where
            // ListView accepts footers only before an adapter is set.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling collapses the header at once, without animation.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        } else {
            // Enabling also clears a load marked as running and restores the hint that matches
            // mReadOver.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            updateFooterHint();
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Makes the list refresh by itself whenever a scroll comes to rest at the top, without a
     * pull (the chat window loads its older messages this way).
     */
    public void setPullLoadListener() {
        mRefreshAtTop = true;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.INVISIBLE);
            mHeaderHint.setText("下拉刷新");
            // With mPullRefreshing already false, the reset animates the header back to 0.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            // The hint shows the load-more text or the all-loaded text, depending on mReadOver.
            updateFooterHint();
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最后更新：" + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    protected void updateFooterHint() {
        mFooterHint.setText(mReadOver ? "已经全部加载完毕" : "查看更多");
    }

    private int getHeaderHeight() {
        // Reads the layout-param height, not the measured one, so a value just set is seen at
        // once, before the next layout.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Negative heights are clamped to 0; setLayoutParams then asks for a new layout.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getFooterBottom() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottom(int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(bottom, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // delta is already divided by OFFSET_RADIO, and setHeaderHeight clamps the sum at 0.
        setHeaderHeight((int) delta + getHeaderHeight());
        if (!mPullRefreshing) {
            mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps row 0, the header, at the top while it grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // While refreshing the header rests fully shown; otherwise it closes.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        // Example with a 120 px header: released at 180 while refreshing, it animates from 180 to
        // 120; when not refreshing, from 180 to 0; released at 90 while refreshing, it stays.
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBackHeader = true;
        // Both animations share mScroller, so starting one replaces whichever is running.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        setFooterBottom(getFooterBottom() + (int) delta);
        if (!mPullLoading && !mReadOver) {
            mFooterHint.setText(getFooterBottom() > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
        }
    }

    private void resetFooterHeight() {
        int bottom = getFooterBottom();
        if (bottom > 0) {
            mScrollBackHeader = false;
            // Animates the margin from its current value down to 0.
            mScroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        // The flag is set before onRefresh is called, so a stopRefresh made from within onRefresh
        // finds it set.
        mPullRefreshing = true;
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Blocks a second load while one runs, and any load after the last page.
        if (mPullLoading || mReadOver) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An event that arrives with mLastY unset, such as a MOVE whose DOWN was not seen, seeds
        // it so its delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header grows only while the header row is on screen and the move is
                // downward; once it is partly shown, upward moves shrink it again. Dividing by
                // OFFSET_RADIO damps the pull: 90 px of finger travel adds 50 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterBottom() > 0 || deltaY < 0)) {
                    // Negating deltaY makes an upward move grow the footer margin; this runs only
                    // when the header branch does not.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every action other than DOWN and MOVE resets mLastY and settles both ends.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                        // startRefresh runs before resetHeaderHeight, so the reset sees
                        // mPullRefreshing and rests the header at full height instead of closing
                        // it.
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (mEnablePullLoad && getFooterBottom() > PULL_LOAD_MORE_DELTA) {
                        // Past 50 px of pull a load starts; either way the margin animates back to
                        // 0.
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame applies the current value to the header height or
        // footer margin and posts another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBackHeader) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterBottom(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // With setPullLoadListener in effect, coming to rest at the top shows the header at full
        // height and refreshes, unless pull-refresh is disabled or a refresh is already running.
        if (mRefreshAtTop && scrollState == SCROLL_STATE_IDLE && mEnablePullRefresh && !mPullRefreshing
                && getFirstVisiblePosition() == 0) {
            setHeaderHeight(mHeaderHeight);
            startRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for the last-row test in onTouchEvent before the outer listener is called.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
