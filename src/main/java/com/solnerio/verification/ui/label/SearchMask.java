package com.solnerio.verification.ui.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solnerio.verification.R;
import com.solnerio.verification.ui.BaseActivity;

/**
 * Search entry mask with cancel on the left and confirm on the right. Confirm opens SearchResult
 * with the text in search_et and the selection lists this mask was given, and hands its result
 * back to the caller.
 */
public class SearchMask extends BaseActivity{
	EditText search_et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_search_mask);
		initWidget();
	}

	private void initWidget(){
		initTitleBar();
		setTitle("选择客户");
		title_left_iv.setVisibility(View.GONE);
		title_left_tv.setVisibility(View.VISIBLE);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("确定");
		search_et=(EditText) findViewById(R.id.search_et);
		ChangeStatusBarCompat(false, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_fl:
			finish();
			break;
		case R.id.title_right_fl:
			startActivityForResult(new Intent(this,SearchResult.class).putExtras(getIntent()).putExtra("search", search_et.getText().toString()),1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
