// Stand-in for Android-PullToRefresh's PullToRefreshListView: a PullToRefreshBase around a ListView; only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list takes the layout's list attributes (divider, selector...); its id is not the layout's one.
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // As in the library, the pull indicator is the list's first row: item positions start at 1.
        lv.addHeaderView(new View(context), null, false);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
