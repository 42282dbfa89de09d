/*
 * Shows the current store's details from a socket request and links to the clerk list. initWidget
 * looks up the views and then starts the request, since the callback writes the store name,
 * superior store, keeper, address, business scope and phone into them. The empty-content mask is
 * hidden on success and shown on failure.
 */
package com.solnerio.verification.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.StoreJson;
import com.solnerio.verification.ui.BaseActivity;

public class Shop extends BaseActivity {
	TextView shopkeeper,shop_address,business_scope,shop_name,
	shop_phone,superior_shop;
	View mask_no_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_act);
		initWidget();
	}

	@SuppressWarnings("deprecation")
	private void initWidget() {
		initTitleBar();
		setTitle("门店");
		
		mask_no_content = findViewById(R.id.mask_no_content);
		shop_name = (TextView) findViewById(R.id.shop_name);
		superior_shop = (TextView) findViewById(R.id.superior_shop);
		shopkeeper = (TextView) findViewById(R.id.shopkeeper);
		shop_address = (TextView) findViewById(R.id.shop_address);
		business_scope = (TextView) findViewById(R.id.business_scope);
		shop_phone = (TextView) findViewById(R.id.shop_phone);
		// Must stay after the findViewById calls, because the callbacks use these fields.
		requestShopTask();
		//改变状态栏样式
		ChangeStatusBarCompat(false, 0);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The clerk row opens the Clerk list, which loads its own data.
			case R.id.shop_clerk_ll:
				startActivity(new Intent(Shop.this,Clerk.class));
				break;
		}
	}

	/**
	 * 门店接口
	 */
	public void requestShopTask(){
		final StoreJson json = new StoreJson();
		showProcess();
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message, String url) {
				// Hidden before parsing, so the mask goes away as soon as the reply succeeds.
				mask_no_content.setVisibility(View.GONE);
				json.resolveResponseJson();
				// Each text comes from the parsed store model; the keeper shown is the model's
				// staff name.
				shop_name.setText(json.getModel().getStoreName());
				superior_shop.setText(json.getModel().getStoreHigher());
				shopkeeper.setText(json.getModel().getStaffName());
				shop_address.setText(json.getModel().getStoAddress());
				business_scope.setText(json.getModel().getFatherScope());
				shop_phone.setText(json.getModel().getStorePhone());
			}
			
			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				show(errorMsg);
				// The mask covers the blank fields after a failure.
				mask_no_content.setVisibility(View.VISIBLE);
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
