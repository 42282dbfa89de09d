/*
 * Lets the user create a customer label or edit an existing one: rename it, pick or remove member
 * customers, save through socket requests, or delete the whole label. With no "model" extra the
 * label is new, so the customer picker opens at once. requestAddLabelTask creates the label on the
 * server, and then requestNewLabel sends the picked members. With a model, onResume loads the
 * stored members, and local picks (selectListItem) and removals (removedList) are merged on top of
 * them until a save sends them as insert and delete arrays. A minute timer counts down each
 * member's online minutes, which onlineMinutesLeft derives from the activity time.
 */
package com.solnerio.verification.ui.label;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.customer.CustomerLabelAdapter;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.model.NoticeModel;
import com.solnerio.verification.model.customer.label.CustomerInLabel;
import com.solnerio.verification.model.customer.label.labelModel2;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.label.AddLabelJson;
import com.solnerio.verification.templetset.customer.label.DelStaffLabelJson;
import com.solnerio.verification.templetset.customer.label.LabelDetailListJson;
import com.solnerio.verification.templetset.customer.label.SaveCustomerLabelTempletset;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui.dialog.DiaglogCallback;
import com.solnerio.verification.ui.dialog.DiaglogCallback2;
import com.solnerio.verification.ui.dialog.DialogNotice;
import com.solnerio.verification.ui.dialog.DialogNotice2;
import com.solnerio.verification.ui.dialog.DialogText2BtnDelLabel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewLabel extends BaseActivity {

	View tips_ll;
	EditText label_name_tv;
	TextView  count_tv;
	ListView label_lv;
	Button ok_btn;
	TextView tips_tv;
	/**
	 * The label being edited, taken from the "model" extra; null means a new label is being
	 * created.
	 */
	labelModel2 model;
	String beginLabelName;
	/**
	 * The latest text seen by the name watcher; requestAddLabelTask checks it for a duplicate
	 * name.
	 */
	String labelNameTemp = "";
	/**
	 * The name as loaded or as just created; typing this same name again is not reported as a
	 * duplicate, even though nameList contains it.
	 */
	String labelName = "";
	/**
	 * Names of existing labels from the "list" extra, used to refuse a duplicate name.
	 */
	ArrayList<String> nameList = new ArrayList<>();
	int maxCount = 14;// 标签最长14个字（GBK字节数除以2计算）
	/**
	 * Fans uuids of members picked in this screen, passed to the picker as "alreadyadd".
	 */
	ArrayList<String> selectList = new ArrayList<String>();
	/**
	 * Fans uuids of stored members removed here; while it is non-empty, Save stays visible after
	 * the picker returns.
	 */
	ArrayList<String> deleteList= new ArrayList<String>();
	/**
	 * Rows shown by the adapter: stored members plus pending picks, minus pending removals.
	 */
	ArrayList<CustomerModel> list = new ArrayList<>();
	/**
	 * Stored members removed here, sent as the delete array on save.
	 */
	ArrayList<CustomerModel> removedList = new ArrayList<>();
	CustomerLabelAdapter customerLabelAdapter;
	/**
	 * True until the server has created the label; saveLabel uses it to choose between creating
	 * the label and saving it.
	 */
	boolean isNew = false;
	private boolean isAdd = false;
	private boolean isDel = false;
	private boolean isParseAdd = false ;
	private boolean isParseDel = false;
	/**
	 * Label uuid from the first detail row or from the create response; requestNewLabel prefers it
	 * to the model's uuid.
	 */
	private String labelUuid_wen= "";
	/**
	 * 2880000 ms is 48 minutes with a 60000 ms tick, so the timer ticks 48 times. Member counts
	 * from onlineMinutesLeft are in minutes out of 2880.
	 */
	private TimeCount time = new TimeCount(2880000L, 60000L);// 创建定时器
	/**
	 * Members returned by the picker that are waiting to be inserted on save.
	 */
	List<CustomerModel> selectListItem= new ArrayList<CustomerModel>();
	/**
	 * Fans uuids of members stored on the server, rebuilt by each detail load and passed to the
	 * picker as "have".
	 */
	ArrayList<String> alreadySelectListItem= new ArrayList<>();
	/**
	 * Uuid returned when this screen created the label, used wherever model is still null.
	 */
	String labelUID="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_new_act);
		model = (labelModel2) getIntent().getSerializableExtra("model");
		nameList = getIntent().getStringArrayListExtra("list");
		// finish() does not return from onCreate, so initWidget and the timer below still run.
		if (nameList == null) {
			show(R.string.pass_data_error);
			this.finish();
		}
		initWidget();
		// The countdown runs until onDestroy cancels it.
		time.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		time.cancel();
	}
	private void initWidget() {
		this.initTitleBar();
		// Save sits in the title bar; it stays hidden and unclickable until an edit makes it
		// valid.
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("保存");
		title_right_tv.setTextColor(Color.WHITE);
		title_right_fl.setVisibility(View.INVISIBLE);
		title_right_fl.setClickable(false);

		tips_ll = this.findViewById(R.id.tips_ll);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		tips_tv = (TextView) findViewById(R.id.tips_tv);
		count_tv = (TextView) findViewById(R.id.count_tv);
		label_lv = (ListView) findViewById(R.id.label_lv);
		label_name_tv = (EditText) findViewById(R.id.label_name_tv);

		// A new label has nothing to delete, so the delete button is grayed and disabled, and the
		// picker opens straight away with request code 1.
		if (model == null) {
			this.setTitle("新建标签");
			isNew = true;
			this.ok_btn.setBackgroundResource(R.drawable.fillet_gray_btn_b);
			ok_btn.setClickable(false);
			Intent intent = new Intent(NewLabel.this, AddCustomer.class)
					.putStringArrayListExtra("have",alreadySelectListItem).putExtra("alreadyadd", selectList);
			startActivityForResult(intent, 1);
		} else {
			isNew = false;
			this.setTitle("标签详情");
			// The stored name seeds both fields, so an unchanged name is not reported as a
			// duplicate.
			beginLabelName=labelName = model.getCliLabel();
			this.ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
			ok_btn.setClickable(true);
		}
		label_name_tv.setText(labelName);
		label_name_tv.setSelection(labelName.length());
		ChangeStatusBarCompat(false,0);
		// A tap on a row's remove control goes to requestDelCustomerLabelTask for that member.
		customerLabelAdapter = new CustomerLabelAdapter(this, label_lv, list,
				getFragmentManager(), new CustomerLabelAdapter.IOnClickInterface() {
					@Override
					public void click(CustomerModel model) {
						requestDelCustomerLabelTask(model);
					}
				});
		label_lv.setAdapter(customerLabelAdapter);

		// 标签名字编辑监听
		label_name_tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				labelNameTemp = s.toString();
				// Fifteen Chinese characters are 30 GBK bytes, so a weight of 15 is over by 1; the
				// early return leaves Save as it was.
				if (calculationByteLength(labelNameTemp, "GBK") > maxCount) {
					tips_ll.setVisibility(View.VISIBLE);
					title_right_tv.setTextColor(Color.BLACK);
					tips_tv.setText("标签过长，已超过"
							+ (calculationByteLength(labelNameTemp, "GBK") - maxCount)
							+ "个字");
					return;
				} else if (!labelNameTemp.equals(labelName)&&nameList.contains(labelNameTemp)) {
					tips_ll.setVisibility(View.VISIBLE);
					title_right_fl.setVisibility(View.INVISIBLE);
					title_right_fl.setClickable(false);
					title_right_tv.setTextColor(Color.BLACK);
				} else {
					tips_ll.setVisibility(View.GONE);
					title_right_fl.setVisibility(View.VISIBLE);
					title_right_fl.setClickable(true);
					title_right_tv.setTextColor(Color.WHITE);
				}
				// This runs after the branch above, so empty text hides Save again; text made only
				// of spaces still has a positive weight, so saveLabel's trim check refuses it
				// instead.
				if(calculationByteLength(labelNameTemp, "GBK")<=0){
					title_right_fl.setVisibility(View.INVISIBLE);
					title_right_fl.setClickable(false);
					title_right_tv.setTextColor(Color.BLACK);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title-bar back control takes the same path as the back key.
		case R.id.title_left_fl:
			checkDataChange();
			break;
		// The request is sent only after the user confirms in the dialog.
		case R.id.ok_btn:// 删除标签
			DialogText2BtnDelLabel dialog = DialogText2BtnDelLabel.getInstance();
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					requestDelStaffLabelTask();
				}
			};
			dialog.setListener(listener);
			dialog.show(getFragmentManager(), null);
			break;
		case R.id.title_right_fl:// 保存
			saveLabel();
			break;
		case R.id.add_btn:
			// The picker receives both the stored uuids and the ones already picked here.
			Intent intent = new Intent(NewLabel.this, AddCustomer.class)
					.putStringArrayListExtra("have",alreadySelectListItem).putExtra("alreadyadd", selectList);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty or whitespace-only name is refused first, then an overlong one. Otherwise a new
	 * label is created until the server has made it, and an existing one is saved.
	 */
	private void saveLabel() {
		if (label_name_tv.getText().toString().trim().length() <= 0) {
			show(R.string.label_key_null);
		} else if (calculationByteLength(label_name_tv.getText().toString(),
				"GBK") > maxCount) {
			show("标签过长，已超过"
					+ (calculationByteLength(label_name_tv.getText().toString(),
					"GBK") - maxCount) + "个字");
		} else {
			if(isNew){
				requestAddLabelTask();
			}else{
				requestNewLabel();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so the reload after the picker rebuilds list from
		// the server rows plus the merged picks and removals.
		if(model!=null){
			requestLabelDetailTask(model.getSysUuid());
		}
	}

	/*** 保存标签请求
	 */
	private void requestNewLabel() {
		// An unchanged name with no pending adds or removals means nothing to send; this check is
		// skipped when model is null, as it is after a create.
		if(model!=null&&model.getCliLabel().equals(label_name_tv.getText().toString())&&(selectListItem==null||selectListItem.size()<=0)&&(removedList==null||removedList.size()<=0)){
			show(R.string.label_no_edit);
			return;
		}

		showProcess();
		JSONArray ja_delete = new JSONArray();
		// Only the fans uuids of removed members go into the delete array.
		if(removedList!=null&&removedList.size()>0){
			for (CustomerModel member : removedList) {
				CustomerInLabel inLabel = new CustomerInLabel();
				if(model==null)
					inLabel.setLabelUuid(labelUID);
				else
					inLabel.setLabelUuid(model.getSysUuid());
				inLabel.setFansUuid(member.getFansUuid());
				inLabel.setStaffUuid(VApplication.getUserModel().getSysUuid());
				ja_delete.add(member.getFansUuid());
			}
		}

		JSONArray ja_insert = new JSONArray();
		if(selectListItem!=null&&selectListItem.size()>0){
			for (CustomerModel member : selectListItem) {
				CustomerInLabel inLabel = new CustomerInLabel();
				if(model==null)
					inLabel.setLabelUuid(labelUID);
				else
					inLabel.setLabelUuid(model.getSysUuid());
				inLabel.setFansUuid(member.getFansUuid());
				inLabel.setStaffUuid(VApplication.getUserModel().getSysUuid());
				ja_insert.add(member.getFansUuid());
			}
		}

		SaveCustomerLabelTempletset json = new SaveCustomerLabelTempletset();
		// The old name goes in cliLabel and the typed one in newCliLabel, so a rename is carried
		// as a pair; for a just-created label both hold the typed name.
		if(model!=null)
			json.setCliLabel(model.getCliLabel());
		else
			json.setCliLabel(label_name_tv.getText().toString());
		json.setNewCliLabel(label_name_tv.getText().toString());
		json.setInsert(ja_insert);
		json.setDelete(ja_delete);
		json.setStaffUuid(VApplication.getUserModel().getSysUuid());
		// After a create, labelUuid_wen holds the new uuid, so model is not read here.
		if(labelUuid_wen==null||labelUuid_wen.length()==0)
			json.setLabelUuid(model.getSysUuid());
		else
			json.setLabelUuid(labelUuid_wen);
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}

			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				// Code "1" means saved; pending picks are cleared and the screen closes.
				if ("1".equals(json.getCode())) {
					selectListItem.clear();
					selectList.clear();
					NewLabel.this.finish();
				} else {
					NoticeModel model = new NoticeModel();
					model.setAcceptStr("我知道了");
					// Accept keeps the user editing; cancel ("不保存") closes the screen without
					// saving.
					model.setCancelStr("不保存");
					model.setContent("抱歉，保存失败，请稍后再试");
					model.setIsShowOneNotice(true);
					final DialogNotice2 dialogNotice = new DialogNotice2();
					model.setCallback2(new DiaglogCallback2() {
						@Override
						public void cancel(DialogNotice2 dg) {
							dialogNotice.dismiss();
							NewLabel.this.finish();
						}

						@Override
						public void accept(DialogNotice2 dg) {
							dialogNotice.dismiss();
						}
					});
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					dialogNotice.setArguments(bundle);
					dialogNotice.show(getFragmentManager(), null);
				}
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				NoticeModel model = new NoticeModel();
				model.setAcceptStr("我知道了");
				model.setCancelStr("不保存");
				model.setContent(errorMsg);
				model.setIsShowOneNotice(true);
				final DialogNotice2 dialogNotice = new DialogNotice2();
				model.setCallback2(new DiaglogCallback2() {
					@Override
					public void cancel(DialogNotice2 dg) {
						dialogNotice.dismiss();
						NewLabel.this.finish();
					}

					@Override
					public void accept(DialogNotice2 dg) {
						dialogNotice.dismiss();
					}
				});
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				dialogNotice.setArguments(bundle);
				dialogNotice.show(getFragmentManager(), null);
			}

			@Override
			public void NotifyView(String command) {
				// The spinner is hidden here rather than in onSucces or onFail.
				dismissProcess();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == RESULT_OK){
			// An empty pick list skips the merge, and only the pending deletes decide whether Save
			// shows.
			if(((List<CustomerModel>) data.getSerializableExtra("listitem")).size()>0){
				selectListItem= (List<CustomerModel>) data.getSerializableExtra("listitem");
				// Members picked again after being removed here (in removedList) go back into list. They
				// leave both the pending-delete lists and the new-add list, so the save neither
				// deletes nor re-inserts them. Each is matched once; i steps back to the member
				// that moves into its place.
				for (int i = 0; i < removedList.size(); i++) {
					for (int j = 0; j < selectListItem.size(); j++) {
						if(removedList.get(i).getFansUuid().equals(selectListItem.get(j).getFansUuid())){
							list.add(selectListItem.get(j));
							selectList.add(selectListItem.get(j).getFansUuid());
							deleteList.remove(removedList.get(i)
									.getFansUuid());
							selectListItem.remove(j);
							removedList.remove(i);
							i--;
							break;
						}
					}
				}
				//list中去掉selectListItem包含的。
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < selectListItem.size(); j++) {
						if(list.get(i).getFansUuid().equals(selectListItem.get(j).getFansUuid())){
							list.remove(i);
							i--;
							break;
						}
					}
				}
				// If list is [A, B] and the picks are [B, C], the loop above leaves [A], and this
				// gives [A, B, C] with no duplicate row.
				list.addAll(selectListItem);
				if (selectListItem != null && selectListItem.size() > 0) {
					for (CustomerModel m : selectListItem) {
						selectList.add(m.getFansUuid());
					}
				}
				customerLabelAdapter.notifyDataSetChanged();
				refreshTv();
				//标签成员添加或者删除，右屏显示保存
				if(selectListItem.size()>0||deleteList.size()>0){
					title_right_fl.setVisibility(View.VISIBLE);
					title_right_fl.setClickable(true);
					title_right_tv.setTextColor(Color.WHITE);
				}else{
					title_right_fl.setVisibility(View.INVISIBLE);
					title_right_fl.setClickable(false);
				}
			}else{
				if(deleteList.size()>0){
					title_right_fl.setVisibility(View.VISIBLE);
					title_right_fl.setClickable(true);
					title_right_tv.setTextColor(Color.WHITE);
				}else{
					title_right_fl.setVisibility(View.INVISIBLE);
					title_right_fl.setClickable(false);
				}
			}
		}
	}
	
	public void refreshTv(){
		// Members with minutes left count as online; for example, 2 online out of 5 shows
		// "标签成员(2/5)".
		int count = 0;
		for (CustomerModel model : list) {
			if(model.getM()>0)
				++count;
		}
		count_tv.setText("标签成员("+count+"/"+list.size()+")");
	}

	/*** 删除标签 */
	public void requestDelStaffLabelTask() {
		DelStaffLabelJson json = new DelStaffLabelJson();
		// A label created in this screen has no model, so its uuid comes from the create response.
		json.setLabelUuid(model==null?labelUID:model.getSysUuid());
		showProcess();
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				if ("1".equals(json.getCode())) {
					show(R.string.del_label_success);
					NewLabel.this.finish();
				} else {
					show(R.string.del_label_fail);
				}
			}
			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				show(errorMsg);
			}
			@Override
			public void NotifyView(String command) {
				dismissProcess();
			}
		});
	}

	/*** 删除某个标签用户*/
	public void requestDelCustomerLabelTask(CustomerModel model) {
		// A stored member is queued for deletion in deleteList and removedList; a member that was
		// only picked here is just dropped from the picks, and nothing is sent for it.
		if(alreadySelectListItem.contains(model.getFansUuid())){
			alreadySelectListItem.remove(model.getFansUuid());
			list.remove(model);
			selectListItem.remove(model);
			selectList.remove(model.getFansUuid());
			deleteList.add(model.getFansUuid());
			customerLabelAdapter.notifyDataSetChanged();
			removedList.add(model);
			refreshTv();
		}else{
			list.remove(model);
			selectListItem.remove(model);
			selectList.remove(model.getFansUuid());
			customerLabelAdapter.notifyDataSetChanged();
			refreshTv();
		}
		// Save visibility is recomputed from the pending adds, removals and rename.
		checkSaveVisable();
	}


	private void checkSaveVisable() {
		boolean isAdd,isDel,isReName;
		// Save shows when at least one of three things is pending: an add, a removal or a rename.
		if(selectListItem!=null&&selectListItem.size()>0){
			isAdd = true;
		}else{
			isAdd = false;
		}
		if(removedList!=null&&removedList.size()>0){
			isDel = true;
		}else{
			isDel = false;
		}
		// isReName is true when the name differs from the stored label, and that alone keeps
		// Save visible.
		if(model!=null&&model.getCliLabel()!=null&&!model.getCliLabel().equals(label_name_tv.getText().toString())){
			isReName = true;
		}else{
			isReName = false;
		}
		if(!isAdd&&!isDel&&!isReName){
			title_right_fl.setVisibility(View.INVISIBLE);
			title_right_fl.setClickable(false);
		}else{
			title_right_fl.setVisibility(View.VISIBLE);
			title_right_fl.setClickable(true);
		}
	}

	/***标签详情*/
	public void requestLabelDetailTask(String labelUuid) {
		LabelDetailListJson json = new LabelDetailListJson();
		json.setLabelUuid(labelUuid);
		showProcess();
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				// The stored set is rebuilt from the server rows on each load.
				alreadySelectListItem.clear();
				for (CustomerModel have : json.getList()) {
					alreadySelectListItem.add(have.getFansUuid());
					// Only the first row's label uuid is taken, and only while none has been set
					// yet.
					if("".equals(labelUuid_wen)){
						labelUuid_wen = have.getLabelUuid();
					}
				}
				list.clear();
				list.addAll(json.getList());
				// Pending picks are appended after the server rows, so they survive the reload.
				list.addAll(selectListItem);
				//已删除(removedList)的客户从list中剔除掉
				for (CustomerModel removed : removedList) {
					// A removed member also leaves the stored set, so it is not sent to the picker
					// as "have".
					alreadySelectListItem.remove(removed.getFansUuid());
					for (int i = 0; i < list.size(); i++) {
						CustomerModel member = list.get(i);
						if(member.getFansUuid().equals(removed.getFansUuid()))
							list.remove(member);
					}
				}
				// Each member's online minutes are recomputed from its activity time on every
				// load.
				for (CustomerModel model : list) {
					model.setM(onlineMinutesLeft(model.getActDate()));
				}
				customerLabelAdapter.notifyDataSetChanged();
				NewLabel.this.refreshTv();
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				show(errorMsg);
			}

			@Override
			public void NotifyView(String command) {
				dismissProcess();
			}
		});
	}

	/**
	 * Lowers every member's online minutes by one each tick and redraws the list and the count.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// On finish the list and count are only redrawn.
			customerLabelAdapter.notifyDataSetChanged();
			NewLabel.this.refreshTv();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示  
			// A positive count drops by one per tick, so 3 becomes 2, 1 and then 0, and a count of
			// zero stays at zero.
			for (CustomerModel model : list) {
				int count = model.getM();
				if(count>0){
					if(count<1)
						model.setM(0);
					else
						model.setM(count-1);
				}
			}
			customerLabelAdapter.notifyDataSetChanged();
			NewLabel.this.refreshTv();
		}
	}

	public int onlineMinutesLeft(long actDate){// 返回剩余分钟数，0为离线
		// Returns 2880 minus the minutes since actDate, so 2880 minutes is the online window and 0
		// means offline.
		Calendar c= Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		int nowYear,nowDay,nowHour,cYear,cDay,cHour,nowMi,cMi,left;
		c.setTimeInMillis(actDate);

		// An activity time of zero means no activity, which counts as offline.
		if(actDate==0){
			return 0;
		}

		nowYear = now.get(Calendar.YEAR);
		nowDay = now.get(Calendar.DAY_OF_YEAR);
		nowHour = now.get(Calendar.HOUR_OF_DAY);
		nowMi = now.get(Calendar.MINUTE);

		cYear = c.get(Calendar.YEAR);
		cDay = c.get(Calendar.DAY_OF_YEAR);
		cHour = c.get(Calendar.HOUR_OF_DAY);
		cMi = c.get(Calendar.MINUTE);
		if(nowYear==cYear){
			// A gap of three calendar days, or exactly two days with the current time of day
			// not earlier than the activity's, counts as offline, so 0 is returned before any
			// minutes are computed.
			if(nowDay-cDay>=3||(nowDay-cDay==2&&nowHour*60+nowMi>=cHour*60+cMi)){
				return 0;//离线
			}
		}else{
			// When the years differ, both instants are shifted back by two days before their
			// day-of-year and hour are compared, nowDay from the current time and cDay from
			// actDate; shifted instants still in two years are more than two days apart.
			Calendar cc= Calendar.getInstance();
			Calendar nnow = Calendar.getInstance();
			cc.setTimeInMillis(actDate-2*24*60*60*1000);
			nnow.setTimeInMillis(nnow.getTimeInMillis()-2*24*60*60*1000);
			nowDay = nnow.get(Calendar.DAY_OF_YEAR);
			nowHour = nnow.get(Calendar.HOUR_OF_DAY);
			cDay = cc.get(Calendar.DAY_OF_YEAR);
			cHour = cc.get(Calendar.HOUR_OF_DAY);
			if(nnow.get(Calendar.YEAR)!=cc.get(Calendar.YEAR)||nowDay-cDay>=3||(nowDay-cDay==2&&nowHour*60+nowMi>=cHour*60+cMi)){
				return 0;//离线
			}
		}
		// With activity on day 100 at 10:00 and a current time of day 101 at 14:30, left = 1440 +
		// 240 + 30 = 1710, so 1170 minutes are returned.
		left = (nowDay-cDay)*24*60+(nowHour-cHour)*60+(nowMi-cMi);
		return 2880-left;
	}
	/*** 添加标签请求*/
	public void requestAddLabelTask() {
		// The duplicate check is repeated on the last typed text, and a new label must have at
		// least one picked member.
		if(!labelNameTemp.equals(labelName)&&nameList.contains(labelNameTemp)){
			show(R.string.label_exist);
			return;
		}else if(selectListItem.size()<=0){
			show(R.string.label_no_customer);
			return;
		}
		showProcess();
		AddLabelJson json = new AddLabelJson();
		// Only the name is sent; members follow in a second request.
		json.setCliLabel(label_name_tv.getText().toString());
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}

			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				// On success the name fields and uuids are stored and isNew is cleared, so later
				// saves go to requestNewLabel; the delete button becomes usable.
				if ("1".equals(json.getCode())) {
					NewLabel.this.labelNameTemp = label_name_tv.getText().toString();
					NewLabel.this.labelName = label_name_tv.getText().toString();
					NewLabel.this.beginLabelName = label_name_tv.getText().toString();
					dismissProcess();
					labelUID = json.getLabelUuid();
					labelUuid_wen = json.getLabelUuid();
					isNew = false;
					NewLabel.this.ok_btn.setBackgroundResource(R.drawable.fillet_orange_btn);
					ok_btn.setClickable(true);
					show(R.string.label_save_new_success);
					// The picked members are then sent by requestNewLabel, which closes the screen
					// if that save succeeds.
					if(selectListItem!=null&&selectListItem.size()>0){
						requestNewLabel();
					}
				} else {
					dismissProcess();
					NoticeModel model = new NoticeModel();
					model.setAcceptStr("我知道了");
					model.setCancelStr("不保存");
					model.setContent("抱歉，保存失败，请稍后再试");
					model.setIsShowOneNotice(true);
					final DialogNotice2 dialogNotice = new DialogNotice2();
					model.setCallback2(new DiaglogCallback2() {
						@Override
						public void cancel(DialogNotice2 dg) {
							dialogNotice.dismiss();
							NewLabel.this.finish();
						}

						@Override
						public void accept(DialogNotice2 dg) {
							dialogNotice.dismiss();
						}
					});
					Bundle bundle = new Bundle();
					bundle.putSerializable("model", model);
					dialogNotice.setArguments(bundle);
					dialogNotice.show(getFragmentManager(), null);
					return;
				}
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				NoticeModel notice = new NoticeModel();
				notice.setAcceptStr("我知道了");
				notice.setCancelStr("不保存");
				notice.setContent(errorMsg);
				notice.setIsShowOneNotice(true);
				final DialogNotice2 dialogNotice = new DialogNotice2();
				notice.setCallback2(new DiaglogCallback2() {
					@Override
					public void cancel(DialogNotice2 dg) {
						dialogNotice.dismiss();
						NewLabel.this.finish();
					}

					@Override
					public void accept(DialogNotice2 dg) {
						dialogNotice.dismiss();
					}
				});
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", notice);
				dialogNotice.setArguments(bundle);
				dialogNotice.show(getFragmentManager(), null);
				dismissProcess();
			}

			// Empty here because each branch above hides the spinner itself, before
			// requestNewLabel shows its own.
			@Override
			public void NotifyView(String command) {
			}
		});
	}
	/**
	 * Returns the string's byte count in the given charset, halved and rounded up; "ab" gives 1
	 * and "abc" gives 2, while one two-byte GBK character counts as 1.
	 */
	public int calculationByteLength(String str, String charsetName) {
		int i = 0;
		try {
			Double sum = Double.parseDouble(str.getBytes(charsetName).length
					+ "");
			i = (int) Math.ceil(sum / 2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If the charset is unsupported, the weight falls back to the character count.
			i = str.length();
		}
		return i;
	}
	@Override
	public void onBackPressed() {
		// The back key never closes the screen directly; it goes through the unsaved-changes
		// check.
		checkDataChange();
	}
	private void checkDataChange(){
		// A hidden Save means nothing is pending, so the screen closes without asking.
		if (title_right_fl.getVisibility()==View.INVISIBLE) {
			finish();
		} else {
			// 弹出提示框
			NoticeModel model = new NoticeModel();
			model.setAcceptStr("保存");
			model.setCancelStr("放弃");
			model.setContent("内容已修改，是否保存？");
			model.setCallback(new DiaglogCallback() {
				@Override
				public void cancel(DialogNotice dg) {
					dg.dismiss();
					NewLabel.this.finish();
				}
				@Override
				public void accept(DialogNotice dg) {
					// Accepting starts the save; the screen stays open until a successful save
					// closes it.
					saveLabel();
					dg.dismiss();
				}
			});

			final DialogNotice dialogNotice = DialogNotice.getInstance();
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", model);
			dialogNotice.setArguments(bundle);
			dialogNotice.show(getFragmentManager(), null);
		}
	}
	public void praseData(){
		// Once both isAdd and isDel are true the spinner is hidden, and the screen closes with a
		// success message if either parse flag is set.
		if(isAdd&&isDel){
			dismissProcess();
			if(isParseAdd&&isParseDel){
				show(R.string.label_save_success);
				NewLabel.this.finish();
			}else if(isParseAdd||isParseDel){
				show(R.string.label_save_success);
				NewLabel.this.finish();
			}
		}
	}
}
