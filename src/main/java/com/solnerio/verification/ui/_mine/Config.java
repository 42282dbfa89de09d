/*
 * Settings screen that shows the app version, offers a cache wipe and logout, and offers merchant
 * switching only for business type "1". Clearing the cache is a two-step dialog flow:
 * clean_cache_ll shows the confirm dialog, whose listener shows cleaningDialog and starts
 * cleanCache. cleanCache wipes the image caches and the cache directory on a worker thread, then
 * posts CLEARCACHEFINISH to mHandler to update the dialog. Logout clears the static session fields
 * and returns to Login as the only activity.
 */
package com.solnerio.verification.ui._mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui.dialog.DialogText0Btn;
import com.solnerio.verification.ui.dialog.DialogText2Btn;
import com.solnerio.verification.ui.start.Login;
import com.solnerio.verification.util.IOUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Config extends BaseActivity {

	TextView version_name;
	View change_mch_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_act);
		initWidget();
	}

	private void initWidget() {
		initTitleBar();
		setTitle("设置");
		ChangeStatusBarCompat(false, 0);
		version_name = (TextView) findViewById(R.id.version_name);
		change_mch_ll = findViewById(R.id.change_mch_ll);

		// This requires a logged-in user model; if VApplication.getUserModel() is null, initWidget
		// throws here.
		L.e("//////////////////////"+VApplication.getUserModel().getBusinesType());

		// "1".equals(...) is used so that a null business type hides the entry instead of
		// throwing.
		if ("1".equals(VApplication.getUserModel().getBusinesType())) {
			change_mch_ll.setVisibility(View.VISIBLE);
		}else {
			change_mch_ll.setVisibility(View.GONE);
		}
		
		// If the package lookup fails, the version view keeps its layout text.
		try {
			version_name.setText("V" + getVersionName());
		} catch (Exception e) {
		}
		
		// The confirm action closes the question dialog, shows the progress dialog, then starts
		// the background wipe.
		View.OnClickListener listener = new View.OnClickListener() {
			//清除缓存
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cleaningDialog.show(getFragmentManager(), null);
				cleanCache();
			}
		};
		
		dialog.setListener(listener);
	}
	
	private String getVersionName() throws Exception {
		/**
		 * 代码获取 : PackageManager.getPackageInfo(getPackageName(), 0).versionName
		 */

		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}
	
	/**
	 * Both dialogs are created with the activity, so the listener set in initWidget belongs to the
	 * same instance that onClick later shows.
	 */
	DialogText2Btn dialog = DialogText2Btn.getInstance();
	DialogText0Btn cleaningDialog = DialogText0Btn.getInstance();

	/**
	 * Message code from the cleaning thread; the handler updates cleaningDialog on the main thread
	 * because it cannot be touched from the worker.
	 */
	private final int CLEARCACHEFINISH = 1;
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == CLEARCACHEFINISH) {
				cleaningDialog.changeState();
			}
		};
	};
	
	public void cleanCache() {
		// The cache and file deletion run off the main thread, so the screen stays responsive
		// while it works.
		new Thread() {
			public void run() {
				// 清除缓存，图片。
				Fresco.getImagePipeline().clearDiskCaches();
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				// 清除文件(数据库注意别)
				IOUtil.deleteFile(getCacheDir());
				// Completion is reported through mHandler only after every cache and the cache
				// directory have been cleared.
				Message msg = mHandler.obtainMessage();
				msg.what = CLEARCACHEFINISH;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clean_cache_ll:
			dialog.show(getFragmentManager(), null);
			break;
		case R.id.exit_ll:
			// Any error while tearing down the session is ignored, so Login is still started and
			// this screen finished.
			try {
				stopService();
				VApplication.chatService = null;
				VApplication.userModel = null;
				// The other activities are popped first, so after finish() only Login remains.
				ACTManager.getInstance().popOthersActivity(this);
			} catch (Exception e) {
			}
			startActivity(new Intent(this, Login.class));
			finish();
			break;
		case R.id.change_mch:
			// isshow 0 opens ChangeMch in switch mode, with back behaving normally.
			Intent it = new Intent(this, ChangeMch.class);
			it.putExtra("acc", VApplication.getUserModel().getAcc())
			.putExtra("psw", VApplication.getUserModel().getPsw())
			.putExtra("isshow", 0);
			startActivity(it);
			break;
		default:
			break;
		}
	}

}
