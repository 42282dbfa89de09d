/*
 * Lists the merchants where an account has entries, lets the user pick one, and logs in to it.
 * initWidget reads the entry mode and credentials, then requestMchListTask loads one page into
 * sublist, which ChangeMchAdapter displays. The adapter's click callback stores the picked
 * merchant in sysUuid, and tapping ok_btn sends it with acc and psw through requestChangeMchTask.
 * The staffType in that response decides whether the user goes to the home page, activation, or
 * back to Login. The fields page, sublist and sysUuid are shared state that each request reads or
 * extends.
 */
package com.solnerio.verification.ui._mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.mine.ChangeMchAdapter;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.model.MultiMchModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.service.TimerService;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.templetset.start.ChangeMchJson;
import com.solnerio.verification.templetset.start.MchListJson;
import com.solnerio.verification.templetset.start.SetDeviceJson;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui.start.Login;
import com.solnerio.verification.ui.start.SendCheckAc;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ChangeMch extends BaseActivity{
	
	PullToRefreshListView mch_list;
	Button ok_btn;
	TextView mch_tv;
	ChangeMchAdapter changeMchAdapter;
	/**
	 * These strings go before and after the merchant count in mch_tv; initWidget overwrites both
	 * according to the entry mode.
	 */
	String textBeforeCount = "欢迎登录示例应用，检测到您在", textAfterCount = "个商家都有账号信息，请选择本次要登录的商家：";
	/**
	 * sysUuid stays null until the adapter reports a selection, and requestChangeMchTask sends
	 * whatever value it holds.
	 */
	String acc,psw,sysUuid;
	private LinearLayout psw_revised_ll;
	// 数据集合
	public ArrayList<MultiMchModel> sublist = new ArrayList<MultiMchModel>();

	/**
	 * True when opened with isshow=1; in that mode the back area is hidden and back navigation
	 * reopens Login.
	 */
	boolean isFormLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_change_mch_act);
		initWidget();
	}
	
	private void initWidget() {
		initTitleBar();
		// A missing extra reads as 0, so only an explicit 1 selects login mode; Config passes 0
		// and gets switch mode titled "切换商家".
		if (getIntent().getIntExtra("isshow", 0)==1) {
			setTitle("");
			title_left_fl.setVisibility(View.GONE);
			isFormLogin = true;
			textBeforeCount = "欢迎登录示例应用，检测到您在";
			textAfterCount = "个商家都有账号信息，请选择本次要登录的商家：";
		}else{
			textBeforeCount = "您的账号在以下";
			textAfterCount = "个商家都有账号，请选择要切换的商家：";
			isFormLogin =false;
			setTitle("切换商家");
		}
		ChangeStatusBarCompat(false, 0);
		acc = getIntent().getStringExtra("acc");
		psw = getIntent().getStringExtra("psw");

		mch_tv = (TextView) findViewById(R.id.mch_tv);
		// The count line stays invisible until a non-empty page has been received and its text has
		// been built.
		mch_tv.setVisibility(View.INVISIBLE);
		mch_list = (PullToRefreshListView) findViewById(R.id.mch_list);
		// getLoadingLayoutProxy(false, true) targets only the end (pull-up) indicator, so only its
		// labels change.
		mch_list.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		mch_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		mch_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多...");

		ok_btn = (Button) findViewById(R.id.ok_btn);
		// The button starts unclickable and grey, and it is handed to the adapter together with
		// isFormLogin.
		ok_btn.setClickable(false);
		ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_d);
		changeMchAdapter = new ChangeMchAdapter(this, sublist, ok_btn,
				isFormLogin, new ChangeMchAdapter.IOnClickInterface() {
					@Override
					public void click(String id,String name) {
						// Only the id is kept; the merchant name passed to the callback is
						// ignored.
						sysUuid = id;
					}
				});
		mch_list.setAdapter(changeMchAdapter);

		// 下啦刷新
		mch_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下啦刷新
				page++;
				requestMchListTask();
				// This notify runs before the response arrives; onSucces notifies again once new
				// rows are added.
				changeMchAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上啦刷新
				page++;
				requestMchListTask();

			}
		});
		
		
		// Intent extras take priority; the stored user model is used only when an extra is absent
		// and that model has the value.
		if (acc==null&&VApplication.getUserModel()!=null&&VApplication.getUserModel().getAcc()!=null)
			acc = VApplication.getUserModel().getAcc();
		if (psw==null&&VApplication.getUserModel()!=null&&VApplication.getUserModel().getPsw()!=null)
			psw = VApplication.getUserModel().getPsw();
		
		// The first request is sent with page 0.
		requestMchListTask();
		
	}
	
	
	/**
	 * Logs in to the selected merchant; the response's staffType picks the next screen.
	 */
	public void requestChangeMchTask() {

		showProcess();
		final ChangeMchJson json = new ChangeMchJson();
		json.setSysUuid(sysUuid);
		json.setStaffPhone(acc);
		json.setPassword(psw);
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				// The response must be resolved before getModel and the work key are read below.
				json.resolveResponseJson();

				// A missing or empty work key after resolving is treated as a failed login, even
				// though the call itself succeeded.
				if (SuperTemplet.getWorkKey() == null
						|| SuperTemplet.getWorkKey().length() == 0) {
					dismissProcess();
					show(R.string.network_response_error_workkey);
				}else {
					// "2" opens the home page, "1" goes to activation and "3" returns to Login
					// with a message; with any other value the progress dialog stays up and this
					// activity remains open.
					if (json.getModel().getStaffType().equals("2")) {
						dismissProcess();
						// The user model has to be stored first, because requestSetDeviceTask
						// reads the account from it.
						VApplication.setUserModel( json.getModel());
						requestSetDeviceTask();
						startService(new Intent(ChangeMch.this, TimerService.class));
						// All other activities are popped before the home page starts, so this
						// activity is the last one, and finish() then removes it.
						ACTManager.getInstance().popOthersActivity(ChangeMch.this);
						startActivity(new Intent(ChangeMch.this, HomePage111.class));
						finish();
					} else if (json.getModel().getStaffType().equals("1")) {
						dismissProcess();
						VApplication.setUserModel(json.getModel());
						// Login is started first and SendCheckAc on top of it with the same
						// credentials, so leaving activation falls back to Login.
						startActivity(new Intent(ChangeMch.this, Login.class));
						show(R.string.not_active);
						Intent it = new Intent(ChangeMch.this, SendCheckAc.class);
						it.putExtra("acc", acc);
						it.putExtra("psw", psw);
						startActivity(it);
						finish();
					}
					else if (json.getModel().getStaffType().equals("3")) {
						startActivity(new Intent(ChangeMch.this, Login.class));
						dismissProcess();
						show(R.string.permissions_forbid);
						finish();
					}
				}
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				dismissProcess();
				show(errorMsg);
				if (VApplication.getUserModel() != null) {

				}
			}

			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}

			@Override
			public void NotifyView(String command) {

			}
		});
	}
	
	//上传唯一识别码
	public void requestSetDeviceTask() {
		// Sends the push registration id for the current account; its callbacks ignore the
		// outcome.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		SetDeviceJson json = new SetDeviceJson();
		json.setIMEI_ID(mPushAgent.getRegistrationId());
		// The request is sent only when the registration id is non-null and non-empty.
		if (mPushAgent.getRegistrationId()!=null&&mPushAgent.getRegistrationId().length()>0) {
			json.setStaffPhone(VApplication.getUserModel().getAcc());
			SocketTaskManger task = new SocketTaskManger(this, json);
			task.run(new TaskCallBack() {
				@Override
				public void onSucces(String command, int status, String message,
									 String url) {
					
					}
				
				@Override
				public void onFail(String command, int errorCode, String errorMsg) {
					
				}
				
				@Override
				public void NotifyView(String command) {
					
				}
				
				@Override
				public void Progress(String command, float progress, long nowSize,
									 long totalSize) {
				
				}
			});
		}
	}

	/**
	 * Current list page: starts at 0, goes up by one before each refresh, and is sent as a decimal
	 * string.
	 */
	int page = 0;

	public void requestMchListTask() {
		showProcess();
		final MchListJson json = new MchListJson();
		json.setStaffPhone(acc);
		json.setCurrentPage(page + "");
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				// The list must be resolved from the response before getList is read.
				json.resolveResponseJson();
				// Each non-empty page is appended; the count shown is the size of this page, so a
				// first page of 3 shows 3, and a later page of 2 shows 2 while sublist holds 5.
				if (json.getList().size()>0) {
					sublist.addAll(json.getList());
					dismissProcess();
					changeMchAdapter.notifyDataSetChanged();
					// Clearing first lets the appends below rebuild the sentence instead of
					// extending the previous one.
					mch_tv.setText("");
					mch_tv.append(textBeforeCount);

					String count = json.getList().size()+"";
					// Only the number is coloured: SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
					// afterwards (textAfterCount) from taking the colour.
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							0xffff900c);
					SpannableStringBuilder builderCH = new SpannableStringBuilder(
							count);
					builderCH.setSpan(redSpan, 0, count.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mch_tv.append(builderCH);

					mch_tv.append(textAfterCount);
					mch_tv.setVisibility(View.VISIBLE);
				}else {
					// An empty page only shows a message; rows already in sublist and the existing
					// count text stay.
					show(R.string.network_list_data_null);
					dismissProcess();
				}


			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				dismissProcess();
				show(errorMsg);
				if (VApplication.getUserModel() != null) {

				}
			}

			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}

			@Override
			public void NotifyView(String command) {
				// The pull indicator is stopped here, so it stops only when SocketTaskManger
				// invokes NotifyView.
				mch_list.onRefreshComplete();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok_btn:
			// The request sends the current sysUuid, which may still be null if nothing was
			// picked.
			requestChangeMchTask();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
	    // The base call finishes this screen; in login mode Login is also opened, so back does not
	    // leave the user without a screen.
	    super.onBackPressed();
	    if (isFormLogin) {
	    	startActivity(new Intent(ChangeMch.this, Login.class));
	    	finish();
		}
	}
	
}
