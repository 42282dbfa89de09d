package com.solnerio.verification.adapter.msg;

import com.solnerio.verification.adapter.record.CardTypeAdapter;
import com.solnerio.verification.ui._msg.chat.discount.DiscountInfoActivity;

import java.util.List;

/**
 * Names of the stores where a coupon can be used, one text row each, as CardTypeAdapter shows its names.
 */
public class DiscountStoreAdapter extends CardTypeAdapter {
    /**
     * Passes the caller's list through without copying, so changes to stores show after
     * notifyDataSetChanged.
     */
    public DiscountStoreAdapter(DiscountInfoActivity context, List<String> stores) {
        super(context, stores);
    }
}
