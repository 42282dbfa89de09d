/*
 * Shows one clerk's profile: the id intent extra is sent in a socket request, and the reply fills
 * the phone, store, signature and name fields and loads the head image into a circular view.
 * initWidget must run before the request because the success callback writes into the views it
 * looks up.
 */
package com.solnerio.verification.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.ClerkInfoJson;
import com.solnerio.verification.tool.CircleImageView;
import com.solnerio.verification.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClerkDetails extends BaseActivity {
	TextView staff_shop,staff_name,staff_phone,staff_sig;
	CircleImageView staff_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clerk_details_act);
		initWidget();

		requestShopClerkDetailsTask();
	}

	@SuppressWarnings("deprecation")
	private void initWidget() {
		initTitleBar();
		setTitle("店员信息");

		staff_phone = (TextView) findViewById(R.id.staff_phone);
		staff_shop = (TextView) findViewById(R.id.staff_shop);
		staff_sig = (TextView) findViewById(R.id.staff_sig);
		staff_name = (TextView) findViewById(R.id.staff_name);
		staff_head = (CircleImageView) findViewById(R.id.staff_head);
		ChangeStatusBarCompat(false, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	/**
	 * 获取店员详情数据
	 */
	public void requestShopClerkDetailsTask(){
		final ClerkInfoJson json = new ClerkInfoJson();
		// The id extra is sent as the request's sysUuid.
		json.setSysUuid(getIntent().getStringExtra("id"));
		showProcess();
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message, String url) {
				// Parsing must happen before getModel is read.
				json.resolveResponseJson();
				staff_phone.setText(json.getModel().getStaffPhone());
				staff_shop.setText(json.getModel().getStoreName());
				staff_sig.setText(json.getModel().getStaffSig());
				staff_name.setText(json.getModel().getStaffName());
				// The image is loaded from the head URL with the shared user display options.
				ImageLoader.getInstance().displayImage(json.getModel().getStaffHead(), staff_head,GlobalConfigure.userOptions);
			}

			
			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				// On failure only the error text is shown; the fields keep their layout defaults.
				show(errorMsg);
			}
			
			@Override
			public void NotifyView(String command) {
				// Hides the progress shown before the request.
				dismissProcess();
			}

			@Override
			public void Progress(String command, float progress, long nowSize, long totalSize) {

			}
		});
	}
}
