/*
 * Lets the user pick customers from an expandable list whose groups are time-line buckets and
 * whose children are the customers in each bucket. lists and timeList are parallel by group index.
 * Each group header shows how many of its customers are online out of the total. Customers already
 * in alreadySelectListItem appear ticked and cannot be toggled. Tapping any other row adds or
 * removes its fans uuid in the caller-owned selectList, then notifyDataSetChanged rebinds the rows
 * and re-expands the first group.
 */
package com.solnerio.verification.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperBaseExpandableListAdapter;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.element.GlobalConfigure;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomerChooseList extends SuperBaseExpandableListAdapter {
    List<ArrayList<CustomerModel>> lists;
    /**
     * Group labels by index. getGroupView reads entry groupPosition, so this list needs at least
     * as many entries as lists.
     */
    List<String> timeList = new ArrayList<String>();
    ChildViewHolder childHolder = null;
    GroupViewHolder groupHolder = null;
    /**
     * Caller-owned list of chosen fans uuids, changed in place by the row click handler. The
     * contains check before add keeps duplicates out.
     */
    List<String> selectList;
    /**
     * Fans uuids that count as chosen already. These rows only display the tick and never change
     * selectList.
     */
    ArrayList<String> alreadySelectListItem;

    public CustomerChooseList(Context context, List<ArrayList<CustomerModel>> lists, ExpandableListView listView, List<String> timeList, List<String> selectList,
                              ArrayList<String> alreadySelectListItem) {
        super(context);
        this.lists = lists;
        this.timeList = timeList;
        this.listView = listView;
        this.selectList = selectList;
        this.alreadySelectListItem = alreadySelectListItem;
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
            groupHolder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.customer_list_group_item, null);
            groupHolder.timeline_tv = (TextView) convertView.findViewById(R.id.timeline_tv);
            groupHolder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // Counts a customer as online when isAtt is "1", actDate is nonzero and mm is above 0. For
        // example, a group of 4 with one such customer shows "1/4".
        int count = 0;
        Calendar.getInstance();
        for (CustomerModel customer : lists.get(groupPosition)) {
            if ("1".equals(customer.getIsAtt())
                    && 0l != customer.getActDate()
                    && customer.getMm() > 0) {
                count++;
            }
        }
        groupHolder.count_tv.setText(count + "/" + lists.get(groupPosition).size());
        groupHolder.timeline_tv.setText(timeList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.customer_list_choose_child_item, null);
            childHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            childHolder.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
            childHolder.choose_iv = (ImageView) convertView.findViewById(R.id.choose_iv);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        childHolder.name_tv.setText(lists.get(groupPosition).get(childPosition).getFansName());
        ImageLoader.getInstance().displayImage(lists.get(groupPosition).get(childPosition).getFansHead(), childHolder.head_pic,
                GlobalConfigure.customerOptions);
        // The name falls back from remark, to fans name, to id, with empty or literal "null"
        // treated as absent. This replaces the fans name set a few lines earlier.
        String nickName;
        if (lists.get(groupPosition).get(childPosition).getGuiRemark() != null && lists.get(groupPosition).get(childPosition).getGuiRemark().length() > 0 && !lists.get(groupPosition).get(childPosition).getGuiRemark().equals("null")) {
            nickName = lists.get(groupPosition).get(childPosition).getGuiRemark();
        } else if (lists.get(groupPosition).get(childPosition).getFansName() != null && lists.get(groupPosition).get(childPosition).getFansName().length() > 0 && !lists.get(groupPosition).get(childPosition).getFansName().equals("null")) {
            nickName = lists.get(groupPosition).get(childPosition).getFansName();
        } else {
            nickName = lists.get(groupPosition).get(childPosition).getId();
        }
        childHolder.name_tv.setText(nickName);
        ImageLoader.getInstance().displayImage(lists.get(groupPosition).get(childPosition).getFansHead(), childHolder.head_pic,
                GlobalConfigure.customerOptions);
        if (alreadySelectListItem.contains(lists.get(groupPosition).get(childPosition).getFansUuid())) {
            childHolder.choose_iv.setImageResource(R.drawable.icon_select);
            // a recycled row may still carry the toggle listener of another customer
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            // The icon is recomputed from selectList on every bind because the row view may be
            // recycled from another customer.
            if (selectList.contains(lists.get(groupPosition).get(childPosition).getFansUuid())) {
                childHolder.choose_iv.setImageResource(R.drawable.icon_select);
            } else {
                childHolder.choose_iv.setImageResource(R.drawable.icon_select_pre_label);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership of this row's uuid. The icon change just below goes to
                    // whichever row the shared childHolder field last bound. The
                    // notifyDataSetChanged call then rebinds the visible rows, so every icon ends
                    // up matching selectList.
                    if (selectList.contains(lists.get(groupPosition).get(childPosition).getFansUuid())) {
                        selectList.remove(lists.get(groupPosition).get(childPosition).getFansUuid());
                        childHolder.choose_iv.setImageResource(R.drawable.icon_select_pre_label);
                    } else {
                        selectList.add(lists.get(groupPosition).get(childPosition).getFansUuid());
                        childHolder.choose_iv.setImageResource(R.drawable.icon_select);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public final class GroupViewHolder {
        public TextView timeline_tv;
        public TextView count_tv;
    }

    public final class ChildViewHolder {
        public ImageView head_pic;
        public TextView name_tv;
        public ImageView choose_iv;
    }

    ExpandableListView listView;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-expands group 0 after every change, provided at least one group exists and a list
        // view was given. Other groups keep their expanded state.
        if (getGroupCount() > 0 && null != listView) {
            listView.expandGroup(0);
        }
    }

}
