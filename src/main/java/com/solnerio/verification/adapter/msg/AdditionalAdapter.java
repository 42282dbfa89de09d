package com.solnerio.verification.adapter.msg;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.verification.adapter.SuperAdapter;
import com.solnerio.verification.ui._msg.chat.Chat;

/**
 * The chat window's extras grid. The order is fixed because Chat acts on the tapped position:
 * 0 album, 1 camera, 2 offline greeting, 3 coupon, 4 outfit pictures, 5 sales phrases.
 */
public class AdditionalAdapter extends SuperAdapter {
    private static final String[] NAMES = {"相册", "拍照", "离线问候", "优惠券", "代配方案", "常用语"};
    private static final int[] ICONS = {android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_camera,
            android.R.drawable.ic_dialog_email, android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_menu_slideshow, android.R.drawable.ic_menu_edit};

    public AdditionalAdapter(Chat context) {
        super(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public String getItem(int position) {
        return NAMES[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12);
        tv.setText(NAMES[position]);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
        return tv;
    }
}
