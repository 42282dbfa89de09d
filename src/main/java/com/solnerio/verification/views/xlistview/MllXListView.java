package com.solnerio.verification.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView for paged server lists that can tell when the last page has been read.
 */
public class MllXListView extends XListView {

    public MllXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true once the last page has been read: the footer says everything is loaded and pulling up
     * no longer loads; false when paging starts again (a refresh or another category).
     */
    public void setReadOverModle(boolean readOver) {
        mReadOver = readOver;
        // Updates the footer text at once; startLoadMore checks mReadOver on its own.
        updateFooterHint();
    }

    /**
     * Extends the base listener with nothing, so setXListViewListener accepts it.
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }
}
