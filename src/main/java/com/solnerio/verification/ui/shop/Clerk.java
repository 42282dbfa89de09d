/*
 * Shows the clerks of the current user's store in a list. The list field is shared with the
 * ClerkList adapter: onCreate builds the adapter around the empty list, then the socket request
 * fills it in place and notifies the adapter. An empty-content mask is shown or hidden by the list
 * size.
 */
package com.solnerio.verification.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.customer.ClerkList;
import com.solnerio.verification.model.ClerkListModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.ClerkJson;
import com.solnerio.verification.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Clerk extends BaseActivity {
	ClerkList clerkList;

	ListView clerk_ll;
	TextView shop_name;
	View mask_no_content;
	/**
	 * Shared by reference with the adapter, so it is cleared and refilled rather than replaced.
	 */
	List<ClerkListModel> list = new ArrayList<ClerkListModel>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clerk_act);
		dismissProcess();
		initWidget();
		requestShopClerkTask();
	}

	@SuppressWarnings("deprecation")
	private void initWidget() {
		initTitleBar();
		setTitle("店员列表");
		mask_no_content = findViewById(R.id.mask_no_content);

		clerk_ll = (ListView) findViewById(R.id.clerk_ll);
		shop_name = (TextView) findViewById(R.id.shop_name);
		shop_name.setText(VApplication.getUserModel().getStoreName());
		ChangeStatusBarCompat(false, 0);
		// The list is still empty here, so the mask starts visible until data arrives.
		if(list.size()>0){
			mask_no_content.setVisibility(View.GONE);
		}else{
			mask_no_content.setVisibility(View.VISIBLE);
		}
		clerkList = new ClerkList(this, list);
		clerk_ll.setAdapter(clerkList);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	/**
	 * 获取店员数据
	 */
	public void requestShopClerkTask(){
		final ClerkJson json = new ClerkJson();

		showProcess();
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message, String url) {
				json.resolveResponseJson();
				// Clearing first keeps a repeated request from listing clerks twice.
				list.clear();
				list.addAll(json.getModel());
				if(list.size()>0){
					mask_no_content.setVisibility(View.GONE);
				}else{
					mask_no_content.setVisibility(View.VISIBLE);
				}
				// The adapter must be told after the list changes, or the rows would not refresh.
				clerkList.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				// On failure the list and mask keep their current state.
				show(errorMsg);
			}
			
			@Override
			public void NotifyView(String command) {
				dismissProcess();
			}

			@Override
			public void Progress(String command, float progress, long nowSize, long totalSize) {

			}
		});
	}
}
