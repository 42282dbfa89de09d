/*
 * Base activity for subclasses. onCreate registers screen-state and app-message receivers, a
 * memory callback and the activity with ACTManager, and onDestroy removes them again. It offers
 * shared UI helpers: a reused toast, a single progress dialog, status-bar padding and colouring, a
 * title bar wired by initTitleBar, and empty-list views for network errors or no data.
 * searchCustomer reads a customer from the local table or else sends a socket request, whose reply
 * comes back through the TaskCallBack methods and is stored, then handed to the CustomerRefreshUI
 * listener. stopService shuts down the chat core and three services on a worker thread.
 */
package com.solnerio.verification.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rallelin.core.MllChatCore;
import com.solnerio.sdk.control.MemeryCallBack;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.broadcastreceiver.ScreenBroadcastReceiver;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.db.table.UsersTable;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.listener.CustomerRefreshUI;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.manager.ContextManager;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.service.IQService;
import com.solnerio.verification.service.MsgService;
import com.solnerio.verification.service.TimerService;
import com.solnerio.verification.templetset.customer.CustomerInfoJson;
import com.solnerio.verification.tool.BrandCustomizationUtils;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.tool.StatusBarCompat;
import com.solnerio.verification.tool.getStatusBarHeight;
import com.solnerio.verification.ui.dialog.DialogProcess;
import com.solnerio.verification.ui.dialog.MustExit;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, TaskCallBack {

	/**
	 * A single toast reused by show, so quick successive messages replace its text instead of
	 * queueing new toasts.
	 */
	private Toast mToast;
	protected Context context;
	/**
	 * The one progress dialog of this activity; showProcess replaces it and dismissProcess closes
	 * it.
	 */
	ProgressDialog dialog;
	protected TextView title_tv;
	protected ImageView title_left_iv;
	protected ImageView title_right_iv;
	protected FrameLayout title_left_fl;
	protected FrameLayout title_right_fl;
	protected TextView title_left_tv;
	protected TextView title_right_tv;
	protected LinearLayout title_ll;
	protected DialogProcess dialogProcess = DialogProcess.getInstance();
	private MsgBroadCastReceiver msgReciver;
	private ScreenBroadcastReceiver mScreenReceiver;

	private CustomerRefreshUI customerRefreshUIListener;

	protected View pan_1;
	protected View pan_2;
	protected View pan_3;

	private MemeryCallBack memeryCallBack;

	/**
	 * Matches on the lower-cased Build.MODEL: 1 when it contains "mi", else 2 when it contains
	 * "meizu" or "mx", else 0. "mi" is tested first, so a model matching both gives 1; for example
	 * "MI 6" becomes "mi 6" and gives 1. A null or empty model gives 0.
	 */
	private int getBrand() {
		int brand = 0;
		String model = Build.MODEL;
		if (model != null && model.length() != 0) {
			if (model.toLowerCase().contains("mi")) {
				brand = 1;
			} else if (model.toLowerCase().contains("meizu") ||
					model.toLowerCase().contains("mx")) {
				brand = 2;
			}
		}
		return brand;
	}

	protected void ChangeStatusBarCompat(boolean isDark, int bgColor) {

		// Runs only once a status bar height is known and on API 19 or later; otherwise the status
		// bar is left as it is.
		if (Constant.barHeight > 0 && Build.VERSION.SDK_INT >= 19) {

			switch (getBrand()) {
				case 1:
					BrandCustomizationUtils.setMIUIStatusBarColor(BaseActivity.this, isDark);
					StatusBarCompat.compat(BaseActivity.this, 0xFFFFFF);
					break;
				case 2:
					BrandCustomizationUtils.setFlyMeStatusBarColor(BaseActivity.this, isDark);
					StatusBarCompat.compat(BaseActivity.this, 0xFFFFFF);
					break;
				default:
					// -1 is read as "no colour given" and mapped to 0; any other value is passed
					// through.
					if (bgColor != -1) {
						StatusBarCompat.compat(BaseActivity.this, bgColor);
					} else {
						StatusBarCompat.compat(BaseActivity.this, 0);
					}
					break;
			}
		}

	}

	// 给传入的控件顶部留出状态栏高度的内边距
	protected void setViewPadding(View... v) {
		// If the cached height is still 0, getStatusBarHeight runs before the loop reads
		// Constant.barHeight. Padding is replaced on all four sides, so any existing left, right
		// or bottom padding becomes 0. Null views are skipped.
		if (Build.VERSION.SDK_INT >= 19) {
			if (Constant.barHeight == 0) {
				new getStatusBarHeight().getStatusBarHeight(BaseActivity.this);
			}
			for (View view : v) {
				if (view != null) {
					view.setPadding(0, Constant.barHeight, 0, 0);
				}
			}
		}
	}

	/**
	 * One request object per activity: searchCustomer sets its id before sending, and onSucces
	 * parses the reply from this same object.
	 */
	CustomerInfoJson json = new CustomerInfoJson();

	protected Context getContext() {
		return context;
	}

	/**
	 * Call after setContentView, with a layout holding every title id; if the left or right frame
	 * is missing, setting its listener throws. setTitle depends on this having run.
	 */
	protected void initTitleBar() {
		title_ll = (LinearLayout) findViewById(R.id.title_ll);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_left_fl = (FrameLayout) findViewById(R.id.title_left_fl);
		title_left_iv = (ImageView) findViewById(R.id.title_left_iv);
		title_right_fl = (FrameLayout) findViewById(R.id.title_right_fl);
		title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);

		title_left_tv = (TextView) findViewById(R.id.title_left_tv);

		title_left_fl.setOnClickListener(this);
		title_right_fl.setOnClickListener(this);

		setViewPadding(title_ll);
	}

	/**
	 * The layout must contain all three panels. Each starts gray and not clickable, so callers
	 * must enable a panel themselves.
	 */
	protected void initContactCustomerPan() {
		pan_1 = findViewById(R.id.pan_1);
		pan_2 = findViewById(R.id.pan_2);
		pan_3 = findViewById(R.id.pan_3);

		pan_1.setBackgroundResource(R.drawable.fillet_gray_btn_d);
		pan_2.setBackgroundResource(R.drawable.fillet_gray_btn_d);
		pan_3.setBackgroundResource(R.drawable.fillet_gray_btn_d);

		pan_1.setClickable(false);
		pan_2.setClickable(false);
		pan_3.setClickable(false);

	}

	// 设置标题
	protected void setTitle(String str) {
		if (title_tv == null) {
			L.e("you must do the method initTitleBar() first!Or titleview will be null.");
			return;
		}
		title_tv.setText(str);
	}

	public void show(String msg) {

		// Built on the global context rather than this activity; when that context is not set yet,
		// nothing is shown.
		if (ContextManager.globalContext == null) {
			return;
		}
		if (mToast == null) {

			mToast = Toast.makeText(ContextManager.globalContext, msg, Toast.LENGTH_SHORT);

		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Any dialog already showing is dismissed first, so at most one is open per activity. Every
	 * exception is caught and dropped, including a layout whose root is not a RelativeLayout.
	 */
	public void showProcess(boolean cancle, int layoutID) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ProgressDialog(context);
			// show() comes before setContentView because the dialog sets up its own layout when
			// first shown; setting the content afterwards replaces it.
			dialog.show();
			RelativeLayout loading_view = null;
			// Casts context to Activity, which holds because onCreate sets context to this.
			loading_view = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(layoutID, loading_view, false);
			dialog.setContentView(loading_view);

			dialog.setCancelable(cancle);
		} catch (Exception e) {
		}
	}

	protected void showProcess(int layoutID) {
		showProcess(true, layoutID);
	}

	/**
	 * Defaults chain here: showProcess() leads to showProcess(true) and then to showProcess(true,
	 * R.layout.dialog_process).
	 */
	protected void showProcess() {
		showProcess(true);
	}

	protected void showProcess(boolean cancle) {
		showProcess(cancle, R.layout.dialog_process);
	}

	public void dismissProcess() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	protected void show(int id) {
		show(getResources().getString(id));
	}

	public void hideInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Only a focused view has a window token to hide the keyboard from; without focus
			// nothing happens.
			if (BaseActivity.this.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showInputM(final EditText et) {

		L.e("+++++++++++++++++++showInputM   showInputM ");
		// The Handler uses the calling thread's Looper, so this must be called from a thread that
		// has one, normally the UI thread. The keyboard request runs 250 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				L.e("+++++++++++++++++++runOnUiThread   runOnUiThread ");
				InputMethodManager inManager = (InputMethodManager) et.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inManager.showSoftInput(et, 0);
				// 打开软键盘
			}
		}, 250);
	}

	@Override
	public void onBackPressed() {
		// The toast is tied to the global context, not this activity, so it is cancelled before
		// the activity goes away.
		cancelToast();
		super.onBackPressed();
	}

	class MsgBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The offline action opens MustExit with type 0. The logout action reaches an empty
			// branch, and the "com.solnerio.core.msg" action in the filter matches no branch.
			if ("com.solnerio.verification.com.mll.offline.manmade".equals(intent.getAction())) {
				startActivity(new Intent(BaseActivity.this, MustExit.class)
						.putExtra("type", 0));
			} else if ("com.solnerio.verification.com.mll.ui.logout.action".equals(intent.getAction())) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// msgReciver is cleared after unregistering so a second pass skips it.
		if (msgReciver != null) {
			unregisterReceiver(msgReciver);
			msgReciver = null;
		}
		// One unregister call removes all three filter registrations made with this receiver in
		// onCreate.
		unregisterReceiver(mScreenReceiver);

		if (memeryCallBack != null) {
			unregisterComponentCallbacks(memeryCallBack);
			// The cache size check runs after the callback is removed and before the reference is
			// dropped.
			MemeryCallBack.checkCacheSize();
			memeryCallBack = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because showProcess and the other helpers read context.
		context = this;

		Fresco.initialize(context);
		mScreenReceiver = new ScreenBroadcastReceiver();
		// The same receiver is registered once per action, giving three registrations that
		// onDestroy removes together.
		registerReceiver(mScreenReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
		registerReceiver(mScreenReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
		registerReceiver(mScreenReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));

		msgReciver = new MsgBroadCastReceiver();
		IntentFilter filter = new IntentFilter("com.solnerio.core.msg");
		filter.addAction("com.solnerio.verification.com.mll.offline.manmade");
		filter.addAction("com.solnerio.verification.com.mll.ui.logout.action");
		filter.setPriority(1);
		// Only senders holding the app's own signature permission (the app itself) reach it.
		registerReceiver(msgReciver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

		// 为了统一管理Activity设计
		ACTManager.getInstance();
		// Each created activity is added to ACTManager here.
		ACTManager.addActivity(this);

		memeryCallBack = new MemeryCallBack();
		registerComponentCallbacks(memeryCallBack);

		MobclickAgent.setDebugMode(false);

		// Fills the status bar height once for the process; later activities find it non-zero and
		// skip the call.
		if (Constant.barHeight == 0) {
			new getStatusBarHeight().getStatusBarHeight(this);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left frame is handled here, and it finishes the activity; every
		// other id falls through.
		switch (v.getId()) {
			case R.id.title_left_fl:
				finish();
				break;
			default:
				break;
		}
	}

	public void stopAndExit() {
	}

	/**
	 * @return the customerRefreshUIListener
	 */
	public CustomerRefreshUI getCustomerRefreshUIListener() {
		return customerRefreshUIListener;
	}

	/**
	 * @param customerRefreshUIListener
	 *         the customerRefreshUIListener to set
	 */
	public void setCustomerRefreshUIListener(CustomerRefreshUI customerRefreshUIListener) {
		this.customerRefreshUIListener = customerRefreshUIListener;
	}

	/**
	 * @Description 优先从数据库中查询用户信息，若没有则从网络获取
	 *
	 * */
	public void searchCustomer(String sysUuid) {
		// A null id finishes the activity. Otherwise the local table is checked first and the
		// listener is called at once with the stored model. Only when no row exists is a socket
		// request sent, and its answer arrives in onSucces.
		if (sysUuid == null) {
			finish();
		} else {

			CustomerModel model = CustomersTable.getInstance().queryCustomer(sysUuid);

			if (model != null) {
				if (getCustomerRefreshUIListener() != null)
					getCustomerRefreshUIListener().onCustomerRefreshUI(model);
			} else {
				json.setSysUuid(sysUuid);
				SocketTaskManger task = new SocketTaskManger(BaseActivity.this, json);
				// This activity is the callback, so the reply is handled by onSucces, onFail and
				// NotifyView below.
				task.run(this);
			}
		}
	}

	@Override
	public void onSucces(String command, int status, String message, String url) {
		// For "clientInfo", the reply is parsed into json, saved to the customer table and passed
		// to the listener. With no listener set, the model is only saved.
		switch (command) {
			case "clientInfo":
				json.resolveResponseJson();
				CustomersTable.getInstance().insertCustomer(json.getModel());
				if (getCustomerRefreshUIListener() != null)
					getCustomerRefreshUIListener().onCustomerRefreshUI(json.getModel());
				break;
		}
	}

	@Override
	public void onFail(String command, int errorCode, String errorMsg) {
		// A failed "clientInfo" request does nothing, so no listener call follows.
		switch (command) {
			case "clientInfo":
				break;
		}
	}

	@Override
	public void Progress(String command, float percent, long nowSize, long totalSize) {
	}

	@Override
	public void NotifyView(String command) {
		// Every finished task closes the progress dialog, whatever its command.
		dismissProcess();
	}

	/**
	 * Does nothing in this class; each empty-view helper calls it before adding its own view, so
	 * an override can prepare the list first.
	 */
	protected void setListEmptyView(int layoutID, ListView lvListView) {
	}

	protected View showNetError(View view, ListView lvListView) {
		// With a null view, empty_view is inflated, laid over the content at full size and set as
		// the list's empty view; lvListView must then be non-null. The returned view should be
		// passed back on later calls so no second copy is added. The layout must contain
		// empty_view_iv and empty_view_tv.
		if (view == null) {
			setListEmptyView(R.layout.empty_view, lvListView);
			View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
			addContentView(emptyView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			lvListView.setEmptyView(emptyView);
			view = emptyView;
		}
		ImageView empty_view_iv = (ImageView) view.findViewById(R.id.empty_view_iv);
		TextView empty_view_tv = (TextView) view.findViewById(R.id.empty_view_tv);
		empty_view_iv.setImageResource(R.drawable.neterror);
		empty_view_tv.setText("服务器好像在偷懒哦，请稍后再试。");
		return view;
	}

	/**
	 * Same as the two-argument version, but with the given image in place of the network-error
	 * drawable.
	 */
	protected View showNetError(View view, ListView lvListView, int ImgResource) {
		if (view == null) {
			setListEmptyView(R.layout.empty_view, lvListView);
			View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
			addContentView(emptyView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			lvListView.setEmptyView(emptyView);
			view = emptyView;
		}
		ImageView empty_view_iv = (ImageView) view.findViewById(R.id.empty_view_iv);
		TextView empty_view_tv = (TextView) view.findViewById(R.id.empty_view_tv);
		empty_view_iv.setImageResource(ImgResource);
		empty_view_tv.setText("服务器好像在偷懒哦，请稍后再试。");
		return view;
	}

	/**
	 * Same flow as showNetError, with the no-data image and text.
	 */
	protected View showNoData(View view, ListView lvListView) {
		if (view == null) {
			setListEmptyView(R.layout.empty_view, lvListView);
			View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
			addContentView(emptyView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			lvListView.setEmptyView(emptyView);
			view = emptyView;
		}
		ImageView empty_view_iv = (ImageView) view.findViewById(R.id.empty_view_iv);
		TextView empty_view_tv = (TextView) view.findViewById(R.id.empty_view_tv);
		empty_view_iv.setImageResource(R.drawable.nodata);
		empty_view_tv.setText("没有符合条件的结果哦");
		return view;
	}

	/**
	 * The caller's tip replaces the default no-data text.
	 */
	protected View showNoData(View view, ListView lvListView, String tip) {
		if (view == null) {
			setListEmptyView(R.layout.empty_view, lvListView);
			View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
			addContentView(emptyView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			lvListView.setEmptyView(emptyView);
			view = emptyView;
		}
		ImageView empty_view_iv = (ImageView) view.findViewById(R.id.empty_view_iv);
		TextView empty_view_tv = (TextView) view.findViewById(R.id.empty_view_tv);
		empty_view_tv.setText(tip);
		empty_view_iv.setImageResource(R.drawable.nodata);
		return view;
	}

	protected View showNoData(View view, ListView lvListView, String tip, int ImgResource) {
		if (view == null) {
			setListEmptyView(R.layout.empty_view, lvListView);
			View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
			addContentView(emptyView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			lvListView.setEmptyView(emptyView);
			view = emptyView;
		}
		ImageView empty_view_iv = (ImageView) view.findViewById(R.id.empty_view_iv);
		TextView empty_view_tv = (TextView) view.findViewById(R.id.empty_view_tv);
		empty_view_tv.setText(tip);
		empty_view_iv.setImageResource(ImgResource);
		return view;
	}

	protected void stopService() {
		// Runs off the UI thread, so callers get no signal when shutdown ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int i = 0;
				// Each try calls shutdown, then isConnect. An exception logs and retries; a normal
				// return ends the loop. For example, two throws followed by a normal return run
				// shutdown three times. After five throws the loop gives up and continues.
				while (i < 5) {
					MllChatCore.getInstance().shutdown();
					try {
						MllChatCore.getInstance().isConnect();
					} catch (Exception e) {
						L.e("正式用户注销失败", "关闭之前的正式用户");
						i++;
						continue;
					}
					break;
				}

				UserModel model = VApplication.getUserModel();
				if (model != null) {
					// Only the stored password is cleared; the user row itself stays.
					model.setPsw("");
					UsersTable.getInstance().updateUser(model);
				}

				Intent iqIntent = new Intent(BaseActivity.this, IQService.class);
				Intent msgIntent = new Intent(BaseActivity.this, MsgService.class);
				Intent timerIntent = new Intent(BaseActivity.this, TimerService.class);

				// These calls take an Intent, so they go to Context.stopService(Intent), not back
				// to this no-argument method.
				stopService(iqIntent);
				stopService(msgIntent);
				stopService(timerIntent);

				MllChatCore.getInstance().delAllIQ();
			}
		}).start();
	}
}
