// Stand-in for Android-PullToRefresh's PullToRefreshExpandableListView: a PullToRefreshBase around an ExpandableListView; only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView lv = new ExpandableListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }
}
