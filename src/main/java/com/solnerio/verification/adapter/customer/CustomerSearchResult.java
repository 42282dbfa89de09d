/*
 * Shows a pickable list of customers, each row with a name, an avatar and a check icon. Picks are
 * stored as fansUuid strings in selectList, which belongs to the caller and is changed in place by
 * taps, so the caller reads the result from that list. Customers whose fansUuid is in
 * alreadySelectListItem always show as picked and do not respond to taps.
 */
package com.solnerio.verification.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.element.GlobalConfigure;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CustomerSearchResult
 */
public class CustomerSearchResult extends SuperAdapter {
    /**
     * Shared holder, reassigned on each bind to the row bound last.
     */
    ViewHolder holder = null;
    List<CustomerModel> list;
    List<String> selectList;//用来保存哪些被选中了
    ArrayList<String> alreadySelectListItem;//已经在标签中所拥有的成员 选中时不能移除并且界面上已经选中不能重复点击

    /**
     * The three lists are kept by reference. selectList is written to and the other two are only
     * read.
     */
    public CustomerSearchResult(Context context, List<CustomerModel> list, List<String> selectList, ArrayList<String> alreadySelectListItem) {
        super(context);
        this.list = list;
        this.selectList = selectList;
        this.alreadySelectListItem = alreadySelectListItem;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.customer_list_choose_child_item, null);
            holder.name_tv = (TextView) convertView
                    .findViewById(R.id.name_tv);
            holder.head_pic = (ImageView) convertView
                    .findViewById(R.id.head_pic);
            holder.choose_iv = (ImageView) convertView
                    .findViewById(R.id.choose_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String nickName;
        // Name fallback: remark, then fan name, then id. Blank values and the literal "null" are
        // skipped.
        if (list.get(position).getGuiRemark() != null
                && list.get(position).getGuiRemark().length() > 0
                && !list.get(position).getGuiRemark().equals("null")) {
            nickName = list.get(position).getGuiRemark();
        } else if (list.get(position).getFansName() != null
                && list.get(position).getFansName().length() > 0
                && !list.get(position).getFansName().equals("null")) {
            nickName = list.get(position).getFansName();
        } else {
            nickName = list.get(position).getId();
        }
        holder.name_tv.setText(nickName);
        ImageLoader.getInstance().displayImage(list.get(position).getFansHead(),
                holder.head_pic, GlobalConfigure.customerOptions);
        // Existing members are checked first, so they show as picked even if they are not in
        // selectList.
        if (alreadySelectListItem.contains(list.get(position).getFansUuid())) {
            holder.choose_iv.setImageResource(R.drawable.icon_select);
            // 已经选中的 客户不能移除，并且界面显示不能再选中
            // A recycled row drops the listener it had for another position.
            convertView.setOnClickListener(null);
        } else {
            // 样式 是否选中
            if (selectList.contains(list.get(position).getFansUuid())) {
                holder.choose_iv.setImageResource(R.drawable.icon_select);
            } else {
                holder.choose_iv
                        .setImageResource(R.drawable.icon_select_pre_label);
            }
            // Only rows that are not fixed members get a toggle listener. It captures this bind's
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles by membership, so a uuid is never added twice. Example: one tap adds
                    // it and shows icon_select, and a second tap removes it and shows
                    // icon_select_pre_label.
                    if (selectList.contains(list.get(position).getFansUuid())) {
                        selectList.remove(list.get(position).getFansUuid());
                        holder.choose_iv
                                .setImageResource(R.drawable.icon_select_pre_label);

                    } else {
                        selectList.add(list.get(position).getFansUuid());
                        holder.choose_iv.setImageResource(R.drawable.icon_select);
                    }
                    // Refreshing rebinds every visible row, so each icon is redrawn from
                    // selectList and alreadySelectListItem.
                    notifyDataSetChanged();

                }
            });
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView name_tv;
        public ImageView head_pic;
        public ImageView choose_iv;

    }
}
