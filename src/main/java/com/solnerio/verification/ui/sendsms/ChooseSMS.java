/*
 * Lets the user pick one of three SMS templates for a customer and sends it through an HTTP
 * request. The customer id and phone arrive as intent extras. The id is used to fetch a short link
 * over the socket layer, which is kept in shortUrl for template 1. Row clicks record the choice in
 * select and update the three tick icons, and the confirm button builds a signed JSON request
 * whose reply is shown in a one-button dialog.
 */
package com.solnerio.verification.ui.sendsms;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.rallelin.core.utils.Objects;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.http.HttpTaskManger;
import com.solnerio.verification.network.http.SuperParameter;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.ShortLinkJson;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui.dialog.DialogText1BtnIKnow;

import java.util.Calendar;

public class ChooseSMS extends BaseActivity {
	ImageView sms_iv_1,sms_iv_2,sms_iv_3;
	String sysCustomterId,phone;
	/**
	 * 0 means no template chosen yet; 1 to 3 match the three rows and pick both the template code
	 * and the content fields sent.
	 */
	int select=0;//选择的是哪一个模版
	/**
	 * Set only by a successful short-link reply; while it is null or empty, template 1 cannot be
	 * sent.
	 */
	public String shortUrl;//加客户二维码短链接
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_sms_model);
		initWidget();

		sysCustomterId = getIntent().getStringExtra("id");
		phone = getIntent().getStringExtra("phone");

		// The phone must be exactly 11 characters long; null or any other length shows a message
		// and closes the screen.
		if(phone==null||phone.length()!=11){
			show(R.string.customer_phone_not_11);
			finish();
		}
		// The short link is fetched on entry so it is usually ready before template 1 is sent.
		if(sysCustomterId!=null&&sysCustomterId.length()!=0){
			requestShortLinkTask(sysCustomterId);
		}else{
			show(R.string.pass_data_error);
			finish();
		}
	}


	private void initWidget() {
		initTitleBar();
		setTitle("选择短消息模版");

		sms_iv_1 = (ImageView) findViewById(R.id.sms_iv_1);
		sms_iv_2 = (ImageView) findViewById(R.id.sms_iv_2);
		sms_iv_3 = (ImageView) findViewById(R.id.sms_iv_3);

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sms_ll_1:
			changeChoose(1);
			// Choosing template 1 fetches the link again, so a failed first attempt gets another
			// try.
			requestShortLinkTask(sysCustomterId);
			break;
		case R.id.sms_ll_2:
			changeChoose(2);
			break;
		case R.id.sms_ll_3:
			changeChoose(3);
			break;
		case R.id.on_btn:
			if(select==0){
				show(R.string.please_choose);
			}else{
				requestVSMSTask();
			}
			break;
		}
	}
	/**
	 * Shows the selected image on exactly one icon for 1, 2 or 3; any other value, such as 0,
	 * leaves all three unselected.
	 */
	public void changeChoose(int choose){
		select = choose;
		if(choose==1){
			sms_iv_1.setImageResource(R.drawable.right_selected);
		}else{
			sms_iv_1.setImageResource(R.drawable.default_un);
		}
		if(choose==2){
			sms_iv_2.setImageResource(R.drawable.right_selected);
		}else{
			sms_iv_2.setImageResource(R.drawable.default_un);
		}
		if(choose==3){
			sms_iv_3.setImageResource(R.drawable.right_selected);
		}else{
			sms_iv_3.setImageResource(R.drawable.default_un);
		}
	}

	/**
	 * 发送V信短消息
	 */
	private void requestVSMSTask() {
		// Template 1 carries the short link in its content, so without it only the dialog is
		// shown.
		if(select==1&&(shortUrl==null||shortUrl.length()==0)){
			getDialog(getString(R.string.shop_phone_null));
		}else{
			Calendar c = Calendar.getInstance();
			// Milliseconds since the epoch, sent as the time field and mixed into the signature,
			// so the password changes with each request.
			long t = c.getTimeInMillis();

			//参数
			String mobile = phone;
			String code = "";
			switch (select) {
			case 1:
				code = "szsappfirstgreeting";		//【新客首次添加微信回复话术】	
				break;
			case 2:
				code = "szsappadress";				//【问地址】
				break;
			case 3:
				code = "szsappgreeting";			//【问候】
				break;
			}
			String contentType = "salesappType";
			String time = t+"";
			String user = "salesapp";
			// MD5 over mobile, code, time, contentType and a fixed salt, lower-cased, then joined
			// with time and hashed again; the outer hash is lower-cased below.
			String psw = Objects.MD5(Objects.MD5(mobile+code+time+contentType+"<SMS_API_SALT>").toLowerCase()+time);

			SuperParameter parameter = new SuperParameter();

			JSONObject jo = new JSONObject();
			jo.put("mobile", mobile);
			jo.put("contentType", contentType);
			jo.put("code", code);
			jo.put("time", time);
			jo.put("user", user);
			jo.put("password", psw.toLowerCase());

			JSONObject jo2 = new JSONObject();
			// Template 1 gets the staff name and short link, 2 the store name, address and phone,
			// 3 the staff name only.
			switch (select) {
			case 1:
				jo2.put("STAFF_NAME", VApplication.getUserModel().getStaffName());
				jo2.put("OLCHAT_LINK", shortUrl);
				break;
			case 2:
				// Returning here happens before showProcess, so no progress indicator is left
				// open.
				if(VApplication.getUserModel().getStorePhone()==null||VApplication.getUserModel().getStorePhone().length()<=0){
					getDialog(getString(R.string.shop_phone_null));
					return;
				}
				jo2.put("STORE_NAME", VApplication.getUserModel().getStoreName());
				jo2.put("STORE_ADRESS", VApplication.getUserModel().getStoAddress());
				jo2.put("STORE_PHONE", VApplication.getUserModel().getStorePhone());
				break;
			case 3:
				jo2.put("STAFF_NAME", VApplication.getUserModel().getStaffName());
				break;
			}

			jo.put("content", jo2);

			// The whole object, content included, is sent as one string under the params key.
			parameter.setCheckEmptyParameter("params", jo.toString());

			String url = Constant.RESQUEST_HEAD+Constant.SMS_MODEL;

			HttpTaskManger manger = new HttpTaskManger(this, url, parameter);

			showProcess();
			manger.setPost(false).run(new TaskCallBack() {
				@Override
				public void Progress(String command, float progress,
						long nowSize, long totalSize) {

				}

				@Override
				public void onSucces(String command, int status, String message, String url) {
					// The reply body is parsed as JSON and its msg field is shown as the result.
					JSONObject jo = JSONObject.parseObject(message);
					getDialog(jo.getString("msg"));
				}

				@Override
				public void onFail(String command, int errorCode, String errorMsg) {
					getDialog(errorMsg);
				}

				@Override
				public void NotifyView(String command) {
					dismissProcess();
				}
			});
		}
	}

	/**
	 * 请求短链接
	 */
	public void requestShortLinkTask(String sysCustomterId){

		showProcess();
		final ShortLinkJson json = new ShortLinkJson();
		json.setSysFansUuid(sysCustomterId);
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message, String url) {
				json.resolveResponseJson();
				shortUrl = json.getShortUrl();
			}

			// A failure is silent and leaves shortUrl unchanged.
			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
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

	/**
	 * The text reaches the one-button dialog as its content argument.
	 */
	private void getDialog(String text) {
		DialogText1BtnIKnow dialog = DialogText1BtnIKnow.getInstance();
		Bundle bundle = new Bundle();
		bundle.putString("content", text);
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(),null);
	}
}
