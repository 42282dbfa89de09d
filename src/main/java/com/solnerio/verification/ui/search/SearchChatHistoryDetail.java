/*
 * Shows the chat messages between the signed-in user and one customer that match a search key
 * passed in the launching intent. onCreate reads the key, customer and nickname extras and closes
 * the screen if the key or customer is missing. Otherwise initWidget builds the list and runs the
 * search once through searchChatHistory, which refills the list shared with the adapter.
 */
package com.solnerio.verification.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.search.SearchSomeOneChatRecordAdapter;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.model.search.SearchChatREcordModel;
import com.solnerio.verification.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索两个人之间聊天记录
 *
 */
public class SearchChatHistoryDetail extends BaseActivity {
	List<SearchChatREcordModel> chatRecordList = new ArrayList<>();
	String key;
	String customer;
	String nickname;
	View mask_no_content;
	//控件
	ListView search_lv;

	SearchSomeOneChatRecordAdapter searchSomeOneChatRecordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_chat_history_detail);
		key = getIntent().getStringExtra("searchkey");
		customer = getIntent().getStringExtra("customer");
		nickname = getIntent().getStringExtra("nickname");
		// Only key and customer must be non-empty; a missing nickname is not checked and just
		// leaves the title unset.
		if (key == null || key.length() <= 0 || customer == null || customer.length() <= 0) {
			show(R.string.pass_data_error);
			finish();
			return;
		}
		initWidget();
	}
	/**
	 * Only stores the key; no search runs until searchChatHistory is called again.
	 */
	public void setSearchKey(String keywords) {
		key = keywords;
	}
	TextView search_et;
	private void initWidget(){
		initTitleBar();
		setTitle(nickname);
		search_et = findViewById(R.id.search_et);
		search_lv = findViewById(R.id.search_lv);
		mask_no_content = findViewById(R.id.mask_no_content);
		searchSomeOneChatRecordAdapter =new SearchSomeOneChatRecordAdapter(this,chatRecordList,mask_no_content);
		search_lv.setAdapter(searchSomeOneChatRecordAdapter);
		searchChatHistory(key);
		ChangeStatusBarCompat(false,0);
	}

	public void searchChatHistory(String key) {
		// The list is refilled in place rather than reassigned, because this instance is the one
		// handed to the adapter in initWidget. The adapter must already exist, so this runs only
		// after initWidget.
		chatRecordList.clear();
		chatRecordList.addAll(IMMsgTable.getInstance().searchIMMsg(key, VApplication.getUserModel().getSysUuid(), customer,true));
		searchSomeOneChatRecordAdapter.setSearchKey(key);
		searchSomeOneChatRecordAdapter.notifyDataSetChanged();

	}



}
