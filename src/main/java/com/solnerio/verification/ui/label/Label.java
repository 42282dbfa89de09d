/*
 * Lists labels and reloads them by socket request on every resume, so a label made on NewLabel
 * appears on return. Each reply replaces list in place and rebuilds nameList from each label's
 * getCliLabel. The adapter shares both lists and is then told to redraw. The title's right button
 * opens NewLabel with the current names.
 */
package com.solnerio.verification.ui.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.customer.LabelList;
import com.solnerio.verification.model.customer.label.labelModel2;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.label.labelListJson2;
import com.solnerio.verification.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Label extends BaseActivity{

	LabelList labelList;
	ListView label_lv;
	View mask_no_content;
	/**
	 * Label names in list order. They are shared with the adapter and passed to NewLabel as
	 * "list".
	 */
	ArrayList<String> nameList=new ArrayList<String>();
	List<labelModel2> list=new ArrayList<labelModel2>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_act);
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loaded here rather than in onCreate so that every return to this screen fetches fresh
		// data.
		requestLabelTask();
	}

	private void initWidget(){
		initTitleBar();
		setTitle("标签");
		title_right_tv.setText("新建");
		title_right_tv.setVisibility(View.VISIBLE);
		label_lv=(ListView) findViewById(R.id.label_lv);
		mask_no_content=findViewById(R.id.mask_no_content);
		View[] maskView = new View[]{mask_no_content,label_lv};
		labelList=new LabelList(this,list,maskView,nameList);
		label_lv.setAdapter(labelList);
		ChangeStatusBarCompat(false, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_fl:
			startActivity(new Intent(this,NewLabel.class).putStringArrayListExtra("list", nameList));
			break;
		default:
			break;
		}
	}

	public void requestLabelTask(){
		final labelListJson2 json=new labelListJson2();
		SocketTaskManger task=new SocketTaskManger(this,json);
		task.run(new TaskCallBack(){
			@Override
			public void onSucces(String command, int status, String message,String url) {
				json.resolveResponseJson();
				// Cleared and refilled, not replaced, because the adapter holds these same list
				// objects.
				list.clear();
				list.addAll(json.getList());
				nameList.clear();
				for(labelModel2 model:list){
					nameList.add(model.getCliLabel());
				}
				labelList.notifyDataSetChanged();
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
