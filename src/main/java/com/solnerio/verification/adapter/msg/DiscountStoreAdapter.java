package com.solnerio.verification.adapter.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.ui._msg.chat.discount.DiscountInfoActivity;

import java.util.List;

/**
 * Names of the stores where a coupon can be used, one text row each.
 */
public class DiscountStoreAdapter extends SuperAdapter {
    List<String> stores;

    public DiscountStoreAdapter(DiscountInfoActivity context, List<String> stores) {
        super(context);
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public String getItem(int position) {
        return stores.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sale_words_filter_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(stores.get(position));
        return convertView;
    }
}
