/*
 * Keeps NoticeModel items for a ListView and owns a header view inflated from view_no_msg that
 * stands in for the rows while the list is empty. The constructor adds that header at once,
 * because the list starts empty. Each refresh removes it and adds it back only when there are no
 * items, before the base adapter redraws.
 */
package com.solnerio.verification.adapter.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.dbmodel.NoticeModel;
import com.solnerio.verification.ui._msg.ShopAnnouncement;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店公告列表：没有公告时在列表头部显示"暂无消息"的视图。
 */
public class ShopAnnouncementAdapter extends SuperAdapter {
    List<NoticeModel> list = new ArrayList<>();
    ListView listView;
    View emptyView;

    public ShopAnnouncementAdapter(ShopAnnouncement context, ListView listView) {
        super(context);
        this.listView = listView;
        emptyView = mInflater.inflate(R.layout.view_no_msg, listView, false);
        listView.addHeaderView(emptyView);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NoticeModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Removing first stops a second copy of the header being added when the list stays empty
        // across refreshes.
        listView.removeHeaderView(emptyView);
        if (list.size() <= 0) {
            listView.addHeaderView(emptyView);
        }
        super.notifyDataSetChanged();
    }
}
