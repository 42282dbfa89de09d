/*
 * Lists SearchHistoryModel entries by their search words in single-text rows and ties the
 * visibility of a caller-supplied view to whether the list has entries. The list is kept by
 * reference, so the caller changes it and then calls notifyDataSetChanged, which redraws the rows
 * and updates that view.
 */
package com.solnerio.verification.adapter.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.db.dbmodel.SearchHistoryModel;
import com.solnerio.verification.ui.search.SearchCustomerHistory;

import java.util.List;

/**
 * Saved search words, newest first as SearchTable returns them. The clear button passed in is
 * shown only while there is history to clear.
 */
public class SearchHistoryAdapter extends SuperAdapter {
    List<SearchHistoryModel> list;
    View clean_tv;

    public SearchHistoryAdapter(SearchCustomerHistory context, List<SearchHistoryModel> list, View clean_tv) {
        super(context);
        this.list = list;
        this.clean_tv = clean_tv;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchHistoryModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sale_words_filter_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).getSearchWords());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Visibility is set only here, so until the first refresh the view keeps its layout state;
        // after a refresh with 0 entries it is GONE, and with 1 or more it is VISIBLE.
        clean_tv.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
