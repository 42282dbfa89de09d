/*
 * Shows customers in expandable groups. Each group is a list of CustomerModel, and its header text
 * is the entry at the same index in timeList. The header also shows how many members have getM()
 * above zero, out of the group size. Child rows match the flat customer list, and a row tap opens
 * Chat. notifyDataSetChangedWithFilter changes the visibility of four caller-supplied views, adds
 * or removes views[3] as a list header and sizes it, then refreshes. Every refresh expands the
 * first group.
 */
package com.solnerio.verification.adapter.customer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.SuperBaseExpandableListAdapter;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui.dialog.DialogCallSomeone;
import com.solnerio.verification.ui.sendsms.ChooseSMS;
import com.solnerio.verification.util.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CustomerList extends SuperBaseExpandableListAdapter {
    /**
     * This initial empty list is replaced by the one passed to the constructor.
     */
    List<String> timeList = new ArrayList<String>();
    ChildViewHolder childHolder = null;
    GroupViewHolder groupHolder = null;
    List<ArrayList<CustomerModel>> lists;
    ExpandableListView listView;
    FragmentManager fragmentManager;
    int height;
    /**
     * The code uses indexes 0 to 3, so the array needs at least four views. views[3] is the one
     * added to and removed from the list as a header.
     */
    View[] views;
    boolean filter;

    public CustomerList(Context context, List<ArrayList<CustomerModel>> lists,
                        ExpandableListView listView, List<String> timeList, FragmentManager fragmentManager, View[] views, boolean filter) {
        super(context);
        this.lists = lists;
        this.timeList = timeList;
        this.listView = listView;
        this.views = views;
        this.filter = filter;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from lists. timeList must have at least as many entries, or
        // getGroupView fails on the lookup.
        return lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return lists.get(groupPosition).size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new header view is inflated on every call, and convertView is ignored, so header views
        // are never recycled.
        groupHolder = new GroupViewHolder();
        View view = mInflater.inflate(
                R.layout.customer_list_group_item, null);
        groupHolder.timeline_tv = (TextView) view
                .findViewById(R.id.timeline_tv);
        groupHolder.count_tv = (TextView) view.findViewById(R.id.count_tv);
        // Counts the members whose getM() is above zero. Example: values 5, 0 and 2 in a group of
        // three give "2/3".
        int count = 0;
        for (CustomerModel model : lists.get(groupPosition)) {
            if (model.getM() > 0) {
                count++;
            }
        }
        groupHolder.count_tv.setText(count + "/" + lists.get(groupPosition).size());
        groupHolder.timeline_tv.setText(timeList.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are recycled through the ChildViewHolder stored in the tag.
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            convertView = mInflater.inflate(
                    R.layout.customer_list_child_item, null);
            childHolder.customer_name = (TextView) convertView
                    .findViewById(R.id.customer_name);
            childHolder.customer_state = (TextView) convertView
                    .findViewById(R.id.customer_state);
            childHolder.countdown_tv = (TextView) convertView
                    .findViewById(R.id.countdown_tv);
            childHolder.countdown_ll = (LinearLayout) convertView
                    .findViewById(R.id.countdown_ll);
            childHolder.head_pic = (ImageView) convertView
                    .findViewById(R.id.head_pic);
            childHolder.call_fl = convertView.findViewById(R.id.call_fl);
            childHolder.send_sms_fl = convertView.findViewById(R.id.send_sms_fl);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        int count = lists.get(groupPosition).get(childPosition).getM();
        // Same online rule as the flat list, but based on getM(). A null isAtt still counts as
        // online when getM() is above zero.
        if (count > 0 && !"0".equals(lists.get(groupPosition).get(childPosition).getIsAtt())) {
            childHolder.countdown_ll.setVisibility(View.VISIBLE);

            childHolder.countdown_tv.setText(lists.get(groupPosition).get(childPosition).getShowTime());
            childHolder.customer_state.setText("（在线）");
        } else {
            // INVISIBLE keeps the countdown's space so rows keep a steady layout.
            childHolder.countdown_ll.setVisibility(View.INVISIBLE);
            childHolder.customer_state.setText("（离线）");
        }
        String nickName;
        // Name fallback: remark, then fan name, then id. Empty values and the text "null" are
        // skipped.
        if (lists.get(groupPosition).get(childPosition).getGuiRemark() != null
                && lists.get(groupPosition).get(childPosition).getGuiRemark().length() > 0
                && !lists.get(groupPosition).get(childPosition).getGuiRemark().equals("null")) {
            nickName = lists.get(groupPosition).get(childPosition).getGuiRemark();
        } else if (lists.get(groupPosition).get(childPosition).getFansName() != null
                && lists.get(groupPosition).get(childPosition).getFansName().length() > 0
                && !lists.get(groupPosition).get(childPosition).getFansName().equals("null")) {
            nickName = lists.get(groupPosition).get(childPosition).getFansName();
        } else {
            nickName = lists.get(groupPosition).get(childPosition).getId();
        }
        childHolder.customer_name.setText(nickName);
        ImageLoader.getInstance().displayImage(
                lists.get(groupPosition).get(childPosition).getFansHead(),
                childHolder.head_pic, GlobalConfigure.customerOptions);
        // Both actions are hidden when there is no phone number and shown again otherwise, so a
        // recycled row's state is always reset.
        if (lists.get(groupPosition).get(childPosition).getFansPhone() == null || lists.get(groupPosition).get(childPosition).getFansPhone().length() == 0) {
            childHolder.call_fl.setVisibility(View.GONE);
            childHolder.send_sms_fl.setVisibility(View.GONE);
        } else {
            childHolder.call_fl.setVisibility(View.VISIBLE);
            childHolder.send_sms_fl.setVisibility(View.VISIBLE);
        }
        // The call target is the row's sysUuid. The SMS screen below gets fansUuid instead.
        final String id = lists.get(groupPosition).get(childPosition).getSysUuid();
        childHolder.call_fl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 给用户发送打电话的请求
                CallModel model = new CallModel();
                model.setCall_unique_id(VApplication.getUserModel().getUsers_unique_id());// 谁在打电话
                model.setWho_to_call(id);// 打给谁
                DialogCallSomeone callSomeone = DialogCallSomeone.getInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                callSomeone.setArguments(bundle);
                callSomeone.show(fragmentManager, null);
            }
        });
        childHolder.send_sms_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ChooseSMS.class).putExtra("id", lists.get(groupPosition).get(childPosition).getFansUuid()).putExtra("phone", lists.get(groupPosition).get(childPosition).getFansPhone()));
            }
        });
        // The whole row opens Chat with the customer's sysUuid as "customerId". The listener is
        // set on every bind, so recycled rows point at their current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, Chat.class).putExtra("customerId", lists.get(groupPosition).get(childPosition).getSysUuid()));
            }
        });
        return convertView;
    }

    public final class GroupViewHolder {
        public TextView timeline_tv;
        public TextView count_tv;
    }

    public final class ChildViewHolder {
        public TextView customer_name;
        public TextView customer_state;
        public TextView countdown_tv;
        public LinearLayout countdown_ll;
        public ImageView head_pic;
        public View call_fl, send_sms_fl;
    }

    @Override
    public void notifyDataSetChanged() {
        // Group 0 is expanded before the base notification, and only when there is at least one
        // group.
        if (getGroupCount() > 0) {
            listView.expandGroup(0);
        }
        super.notifyDataSetChanged();
    }

    /**
     * With filter true, views 1 and 2 are hidden, the header is taken off, views[0] is shown, and
     * the height is the display height minus ToolUtil.dip2px(context, 174). If there are no groups
     * or isShow is set, views[0] is hidden instead, views[3] is put back as a header, and the
     * subtracted amount is 118, which makes the header taller. With filter false, views 0 to 2 are
     * shown, and the header is added again only in that same no-groups-or-isShow case.
     */
    public void notifyDataSetChangedWithFilter(boolean filter, boolean isShow) {
        if (filter) {
            System.out.println("//////////////筛选true");
            views[1].setVisibility(View.GONE);
            views[2].setVisibility(View.GONE);
            listView.removeHeaderView(views[3]);
            views[0].setVisibility(View.VISIBLE);
            // The context is cast to Activity, so this adapter must be built with an Activity
            // context or a ClassCastException follows.
            height = ToolUtil.getDisplayHeight((Activity) context) - ToolUtil.dip2px(context, 174);
            if (getGroupCount() <= 0 || isShow) {
                System.out.println("//////////////>0");
                views[0].setVisibility(View.GONE);
                listView.addHeaderView(views[3]);
                height = ToolUtil.getDisplayHeight((Activity) context) - ToolUtil.dip2px(context, 118);
            }
            // Full width and the computed height. This is applied whether or not the header was
            // added again.
            AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
            views[3].setLayoutParams(layoutParams2);
        } else {
            System.out.println("//////////////筛选false");
            // Removing the header first means the later addHeaderView does not stack a second copy
            // of views[3].
            listView.removeHeaderView(views[3]);
            views[0].setVisibility(View.VISIBLE);
            views[1].setVisibility(View.VISIBLE);
            views[2].setVisibility(View.VISIBLE);
            if (getGroupCount() <= 0 || isShow) {
                System.out.println("//////////////=0");
                listView.removeHeaderView(views[3]);
                listView.addHeaderView(views[3]);
                views[2].setVisibility(View.GONE);
                views[2].setVisibility(View.VISIBLE);
            }
        }
        // The refresh also expands group 0 when there are groups.
        notifyDataSetChanged();
    }
}
