/*
 * Shows store announcements in a list with the title "门店公告". The adapter is given the activity and
 * the list view it fills, and it is attached to that list right away.
 */
package com.solnerio.verification.ui._msg;

import android.os.Bundle;
import android.widget.ListView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.msg.ShopAnnouncementAdapter;
import com.solnerio.verification.ui.BaseActivity;

/**
 * 门店公告 消息
 */
public class ShopAnnouncement extends BaseActivity{

	/**
	 * Filled entirely by ShopAnnouncementAdapter, which also receives this view.
	 */
	ListView shop_announcement_lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_shop_announcement_act);
		initWidget();
	}
	
	private void initWidget(){
		initTitleBar();
		setTitle("门店公告");
		shop_announcement_lv = (ListView) findViewById(R.id.shop_announcement_lv);
		ShopAnnouncementAdapter shopAnnouncementAdapter = new ShopAnnouncementAdapter(this, shop_announcement_lv);
		shop_announcement_lv.setAdapter(shopAnnouncementAdapter);
		//跟随系统状态栏变色
		ChangeStatusBarCompat(false, 0);
	}
	
}
