package com.solnerio.verification.adapter.customer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperBaseExpandableListAdapter;
import com.solnerio.verification.db.dbmodel.CallRecordTime;
import com.solnerio.verification.ui._msg.CallRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Calls made to one customer: a group per day (its date and the number of calls), a child per
 * call with its time of day. Every group is kept expanded.
 */
public class CallRecordList extends SuperBaseExpandableListAdapter {
    List<ArrayList<CallRecordTime>> lists;
    ExpandableListView listView;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public CallRecordList(CallRecord context, List<ArrayList<CallRecordTime>> lists, ExpandableListView listView) {
        super(context);
        this.lists = lists;
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return lists.get(groupPosition).size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.customer_list_group_item, null);
        }
        // Every record of a group has the same date, so the first one names the group.
        ((TextView) convertView.findViewById(R.id.timeline_tv)).setText(lists.get(groupPosition).get(0).getDate());
        ((TextView) convertView.findViewById(R.id.count_tv)).setText(lists.get(groupPosition).size() + "次");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sale_words_filter_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(timeFormat.format(new Date(lists.get(groupPosition).get(childPosition).getTime())) + " 拨打电话");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }
}
