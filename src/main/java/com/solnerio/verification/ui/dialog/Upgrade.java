/*
 * Shows a blocking upgrade prompt for the update passed in the "info" extra, downloads the package
 * into a file in the app's private files directory, and starts the system installer on it. The
 * button works as a small state machine. While isOver is false, a press disables the button and
 * calls download; its callbacks relabel the button and, on success, set isOver and install. Once
 * isOver is true, a press retries the install. installApk starts the installer only when the
 * file's package name and signature set match this app; otherwise it returns the button to the
 * re-download state.
 */
package com.solnerio.verification.ui.dialog;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.http.HttpTaskManger;
import com.solnerio.verification.network.http.SuperParameter;
import com.solnerio.verification.tool.FileManage;
import com.solnerio.verification.tool.T;
import com.solnerio.verification.ui.BaseActivity;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

public class Upgrade extends BaseActivity{

	UpdateResponse updateInfo;
	Button ok_btn;
	TextView umeng_update_content;
	File apkFile;
	/**
	 * Set true only when a download succeeds, so the next press installs instead of downloading.
	 * installApk sets it back to false when it refuses the file.
	 */
	boolean isOver=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_update_dialog);
		this.umeng_update_content=(TextView) findViewById(R.id.umeng_update_content);
		this.ok_btn=(Button) findViewById(R.id.ok_btn);
		this.ok_btn.setOnClickListener(this);
		// Without update info there is nothing to fetch, so the screen closes at once and the rest
		// of setup is skipped.
		updateInfo=(UpdateResponse) getIntent().getSerializableExtra("info");
		if(updateInfo==null){
			show(R.string.pass_upgrade_error);
			finish();
			return;
		}
		// The name contains no slash, so CreateFile resolves it in the private files directory and
		// creates it empty if absent. download later sets this same File as its response file.
		apkFile=CreateFile("示例应用"+updateInfo.version+".apk");
		new FileManage(this).openLimits(apkFile);
		umeng_update_content.setText("检测到有新版本V"+updateInfo.version+"请升级到新版本后继续使用\n");
		if(!(updateInfo.updateLog==null||updateInfo.updateLog.length()<=0)){
			umeng_update_content.append("更新升级：\n\n"+updateInfo.updateLog);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			if(isOver){
				installApk(apkFile);
			}else{
				// Disabled until the download ends or installApk resets it, which blocks
				// parallel downloads into the same file.
				ok_btn.setClickable(false);
				download();
			}
			break;

		default:
			break;
		} 
	}
	
	
	
	/**
	 * 创建文件不是文件夹
	 * 
	 * @param key
	 *            文件名或完整路径
	 * @return 文件
	 */
	public File CreateFile(String key) {
		File file;
		// A bare name goes through getFileStreamPath. Anything containing a slash is used as the
		// path as given. A failed create is only printed, and the File is returned anyway.
		if(key.indexOf("/")==-1){
			file=this.context.getFileStreamPath(key);
		}else{
			file=new File(key);
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * 安装APK文件
	 */
	public void installApk(File file) {
		if(file.exists()){
			if(file.isFile()&&hasAppSignature(file)){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else{
				T.showShort("文件错误");
				ok_btn.setClickable(true);
				ok_btn.setText("重新下载");
				isOver=false;
			}
		}else{
			T.showShort("文件不存在");
			ok_btn.setClickable(true);
			ok_btn.setText("重新下载");
			isOver=false;
		}
	}
	
	/**
	 * APK包名及签名须与当前应用一致
	 */
	private boolean hasAppSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Signatures are compared as sets, so order and repeats do not matter. Installed {A}
			// against archive {A, A} passes, while {A} against {A, B} fails.
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public void download(){
		SuperParameter param=new SuperParameter();
		HttpTaskManger task=new HttpTaskManger(this,updateInfo.path, param);
		// Requests updateInfo.path with setPost(false) and with apkFile as the response file.
		task.setResponseFile(this.apkFile).setPost(false).setProcess(true).run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				// The button is relabelled so the user can retry the install if the installer is
				// dismissed; installApk sets it back to re-download when it refuses the file.
				ok_btn.setText("点击安装");
				isOver=true;
				installApk(apkFile);
				// Clickable is restored after installApk, so the button works whichever label
				// installApk leaves on it.
				ok_btn.setClickable(true);
			}
			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				// The button is given back for another download, as after a refused file.
				show(errorMsg);
				ok_btn.setClickable(true);
				ok_btn.setText("重新下载");
			}
			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {
				ok_btn.setText(progress+"%");
			}
			@Override
			public void NotifyView(String command) {
				dismissProcess();
			}
		});
	}
	
	/**
	 * finish is called only when the update info is missing, so back offers no way out of this
	 * prompt.
	 */
	@Override
	public void onBackPressed() {
		// back key is ignored
	}
}
