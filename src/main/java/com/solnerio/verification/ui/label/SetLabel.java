/*
 * Edits which labels are attached to one customer, given by the "sysUuid" extra. Labels appear as
 * text chips in two flow rows: every known label, and the labels this customer has.
 * requestAllLabelTask fills the all row and then starts requestCustomerLabelTask, which marks the
 * customer's labels selected and copies them into the customer row. Clicking chips toggles them
 * between the rows, chips being matched only by their text; a new label is created through a
 * dialog and the server, and Save sends the label uuids whose names are in the customer row.
 */
package com.solnerio.verification.ui.label;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.model.SetLabelModel;
import com.solnerio.verification.model.customer.label.CustomerInLabel;
import com.solnerio.verification.model.customer.label.labelModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.label.AddLabelJson;
import com.solnerio.verification.templetset.customer.label.CustomerLabelListJson;
import com.solnerio.verification.templetset.customer.label.labelListJson;
import com.solnerio.verification.templetset.customer.label.saveLabelListJson;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui.dialog.DialogText2BtnSetLabel;
import com.solnerio.verification.util.ToolUtil;
import com.solnerio.verification.views.FlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetLabel extends BaseActivity {
	FlowLayout all_flow, customer_flow;
	String fansUuid;
	/**
	 * allLabel holds the chips of the all row and customerLabel those of the customer row; their
	 * text is the only key used to pair them.
	 */
	List<SetLabelModel> allLabel = new ArrayList<SetLabelModel>();
	List<SetLabelModel> customerLabel = new ArrayList<SetLabelModel>();
	/**
	 * One LayoutParams instance is given to every chip; onCreate sets its margins before any
	 * request can add a chip.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Label records from the server with their uuids; the save step maps chip text back to uuids
	 * through this list.
	 */
	List<labelModel> allLabelList = new ArrayList<labelModel>();
	List<labelModel> customerLabelList = new ArrayList<labelModel>();
    List<labelModel> serverLabelList = new ArrayList<labelModel>();
    /**
     * Names of all known labels, handed to the add-label dialog.
     */
    ArrayList<String> nameList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_set_act);
		initWidget();
		fansUuid = getIntent().getStringExtra("sysUuid");
		if (fansUuid == null || fansUuid.length() <= 0) {
			show(R.string.pass_data_error);
			finish();
		}
		lp.setMargins(0, ToolUtil.dip2px(this, 15), ToolUtil.dip2px(this, 10),
				0);
		// Starts the load chain; the customer-label request follows from its NotifyView.
		requestAllLabelTask();
	}

	private void initWidget() {
		initTitleBar();
		setTitle("设置标签");// 设置标题
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("保存");
		all_flow = (FlowLayout) findViewById(R.id.all_flow);
        customer_flow = (FlowLayout) findViewById(R.id.customer_flow);
        ChangeStatusBarCompat(false,0);
    }

    /**
     * togray true shows the chip in the all-labels row as unselected, false as selected; only the
     * first chip with that text changes.
     */
    public void updateMyLabel(String text, final boolean togray) {
		for (final SetLabelModel model : allLabel) {
			if (text.equals(model.getTv().getText().toString())) {
				if (togray) {
					model.setIsSelect(false);
					model.getTv().setTextColor(0xff666666);
					model.getTv()
							.setBackgroundResource(R.drawable.common_et_bg);
				} else {
					model.setIsSelect(true);
					model.getTv().setTextColor(0xff01c7db);
					model.getTv().setBackgroundResource(
							R.drawable.fillet_blue_white_bg);
				}
				break;
			}
		}
	}

    /**
     * Removal takes out only the first customer chip with that text; adding always makes a new
     * chip without checking for an existing one.
     */
    public void updateCustomerLabel(String text, final boolean isAdd) {
		if (!isAdd) {
			for (final SetLabelModel model : customerLabel) {
				if (text.equals(model.getTv().getText().toString())) {
					customer_flow.removeView(model.getTv());
					customerLabel.remove(model);
					break;
				}
			}
        } else {
			add2CustomerLabel(text);
		}
	}

	/**
	 * Customer-row chips are drawn selected; clicking one removes it and turns the matching
	 * all-row chip grey again.
	 */
	public void add2CustomerLabel(final String text) {
		final SetLabelModel item = new SetLabelModel();
		final TextView tv = (TextView) LayoutInflater.from(this).inflate(
				R.layout.view_label_textview, null);
		tv.setLayoutParams(lp);
        tv.setText(text);
        tv.setTextColor(0xff01c7db);
        tv.setBackgroundResource(R.drawable.fillet_blue_white_bg);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customer_flow.removeView(tv);
				customerLabel.remove(item);
				updateMyLabel(tv.getText().toString(), true);
			}
		});
		item.setTv(tv);
		customerLabel.add(item);
		// Index childCount - 1 inserts before the row's last child so that child stays last; on an
		// empty row the index is -1, which addView treats as append.
		customer_flow
				.addView(item.getTv(), customer_flow.getChildCount() - 1);
	}

	/**
	 * All-row chips start unselected; each click flips the chip's own flag and adds or removes the
	 * customer chip with the same text.
	 */
	public void add2MyLabel(final String text) {
		final SetLabelModel item = new SetLabelModel();
		final TextView tv = (TextView) LayoutInflater.from(this).inflate(
				R.layout.view_label_textview, null);
		tv.setLayoutParams(lp);
		tv.setText(text);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelect()) {
					item.setIsSelect(false);
					tv.setTextColor(0xff666666);
					tv.setBackgroundResource(R.drawable.common_et_bg);
					updateCustomerLabel(tv.getText().toString(), false);
				} else {
					item.setIsSelect(true);
					tv.setTextColor(0xff01c7db);
					tv.setBackgroundResource(R.drawable.fillet_blue_white_bg);
					updateCustomerLabel(tv.getText().toString(), true);
				}
			}
		});
		item.setTv(tv);
		item.setIsSelect(false);
		allLabel.add(item);
		all_flow.addView(item.getTv());
	}

	/**
	 * Both finders scan linearly for an exact text match and stop at the first one.
	 */
	public boolean findInMyLabel(String text) {
		for (SetLabelModel model : allLabel) {
			if (text.equals(model.getTv().getText().toString())) {
				return true;
			}
		}
		return false;
	}

	public boolean findInCustomerLabel(String text) {

		for (SetLabelModel model : customerLabel) {
			if (text.equals(model.getTv().getText().toString())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_fl:
			requestSaveLabelTask();
			break;
		case R.id.add_label_tv:
			final DialogText2BtnSetLabel dialog = DialogText2BtnSetLabel
					.getInstance();
            // The dialog gets the current names; on confirm the new text goes to the server before
            // any chip is made.
            dialog.setNameList(nameList);
            dialog.show(getFragmentManager(), null);
			dialog.setListener(new DialogText2BtnSetLabel.resendInterface() {

				@Override
				public void done(final String text) {
					requestAddLabelTask(text);
					dialog.dismiss();
				}
			});

			break;
		default:
			break;
		}
	}

	public void requestAddLabelTask(final String text) {
		showProcess();
		final AddLabelJson json = new AddLabelJson();
		json.setCliLabel(text);
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				// Only code "1" counts as success; on any other code no chip or record is added.
				if ("1".equals(json.getCode())) {
					dismissProcess();
					// Order matters: the all-row chip is created unselected, so updateMyLabel has
					// to run after add2MyLabel to mark it selected.
					add2CustomerLabel(text);
					add2MyLabel(text);
					updateMyLabel(text, false);
					labelModel model = new labelModel();
					model.setCliLabel(text);
					model.setSysUuid(json.getLabelUuid());
					// Recording the returned uuid lets a later save map this new chip text to its
					// label.
					allLabelList.add(model);
				} else {
					dismissProcess();
					show("新增标签失败");
				}
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				show(errorMsg);
				dismissProcess();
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

	/**
	 * Builds one entry per record in allLabelList whose name is in the customer row. With chips
	 * {A} and records A(u1), B(u2) the array holds only u1; with no chips an empty array is sent.
	 */
	public void requestSaveLabelTask() {
		List<String> selectedNames = new ArrayList<String>();
		for (SetLabelModel m : customerLabel) {
			selectedNames.add(m.getTv().getText().toString());
		}
		showProcess();
		List<CustomerInLabel> inLabelList = new ArrayList<CustomerInLabel>();
		final saveLabelListJson json = new saveLabelListJson();
		json.setFansUuid(fansUuid);
		JSONArray ja = new JSONArray();
		for (labelModel m : allLabelList) {
			CustomerInLabel model = new CustomerInLabel();
			if (selectedNames.contains(m.getCliLabel())) {
				model.setLabelUuid(m.getSysUuid());
				model.setFansUuid(fansUuid);
				// Each entry carries the label, the customer and the signed-in staff uuid from the
				// application's user model.
				model.setStaffUuid(VApplication.getUserModel().getSysUuid());
				inLabelList.add(model);
			}
		}
		for (CustomerInLabel model : inLabelList) {
			ja.add(model);
		}
		json.setJa(ja);
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				if ("1".equals(json.getCode())) {
					dismissProcess();
					show("保存成功");
				} else {
					dismissProcess();
					show("保存失败");
				}
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				show(errorMsg);
				dismissProcess();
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

	public void requestAllLabelTask() {
		final labelListJson json = new labelListJson();
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				// Both lists are rebuilt from the response, and a chip is added to the all row for
				// each label.
				nameList.clear();
                allLabelList.clear();
                allLabelList.addAll(json.getList());
                for (labelModel m : allLabelList) {
                    nameList.add(m.getCliLabel());
                    add2MyLabel(m.getCliLabel());
                }
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				show(errorMsg);
			}

			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}

			@Override
			public void NotifyView(String command) {
				// The customer-label request is started from here; its matching reads
				// allLabelList, which this request's onSucces fills.
				requestCustomerLabelTask();
				dismissProcess();
			}
		});
	}

	public void requestCustomerLabelTask() {
		final CustomerLabelListJson json = new CustomerLabelListJson();
		json.setFansUuid(fansUuid);
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				serverLabelList.clear();
				serverLabelList.addAll(json.getList());
				customerLabelList.clear();
				// Keeps server labels whose name appears in allLabelList, once per match: a name
				// listed twice there is added twice.
				for (labelModel m1 : serverLabelList) {
					for (labelModel m2 : allLabelList) {
						if (m2.getCliLabel().equals(m1.getCliLabel())) {
                            customerLabelList.add(m1);
						}
					}
				}

                for (labelModel m : customerLabelList) {
					// Empty names are skipped; each kept label selects its all-row chip and gets
					// its own customer-row chip.
					if (m.getCliLabel() != null && m.getCliLabel().length() > 0) {
						updateMyLabel(m.getCliLabel(), false);
						add2CustomerLabel(m.getCliLabel());
					}
				}
			}

			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				show(errorMsg);
			}

			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {

			}

			@Override
			public void NotifyView(String command) {
				dismissProcess();
			}
		});
	}
}
