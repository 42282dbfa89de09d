/*
 * Shows a list of strings as rows of the sale_words_filter_item layout, writing each string into
 * its tv view. A row is inflated only when no recycled view is offered. The list is kept by
 * reference, so the caller's changes show after notifyDataSetChanged; DiscountStoreAdapter reuses
 * this class unchanged.
 */
package com.solnerio.verification.adapter.record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;

import java.util.List;

/**
 * Card type names of the write-off record filter, one text row each.
 */
public class CardTypeAdapter extends SuperAdapter {
    List<String> list;

    public CardTypeAdapter(Activity context, List<String> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sale_words_filter_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position));
        return convertView;
    }
}
