/*
 * Search screen for either chat records or customers, chosen by the "state" intent extra: 1, the
 * default, means chat records and any other value means customers. Saved search words for the
 * current user and state are listed first. A search from the keyboard or from a history entry
 * stores the words and swaps the history mask for the results mask. Chat search runs locally and
 * collapses matches into one row per chat with a count. Customer search asks the server, filters
 * the reply by display name and fills in each shown customer's remaining online minutes.
 */
package com.solnerio.verification.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.search.SearchChatRecordAdapter;
import com.solnerio.verification.adapter.search.SearchCustomerAdapter;
import com.solnerio.verification.adapter.search.SearchHistoryAdapter;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.SearchHistoryModel;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.db.table.SearchTable;
import com.solnerio.verification.model.search.SearchChatREcordModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.CustomerJson;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui.dialog.DialogText2BtnCleanSearchHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SearchCustomerHistory extends BaseActivity {
	List<SearchHistoryModel> list_search_history = new ArrayList<>();
	List<CustomerModel> customerList = new ArrayList<>();
	List<SearchChatREcordModel> chatRecordList = new ArrayList<>();
	boolean startSearch = false;
	String keyword = "";
	int state = 0;//1 聊天记录 2 客户
	//控件
	ListView customer_lv;
	ListView search_history_lv;
	EditText search_et;
	TextView search_tv;
	View clean_tv;
	View mask1;
	View mask2;
	View mask_no_content;
	View customer_tv;
	SearchHistoryAdapter searchHistoryAdapter;
	SearchCustomerAdapter searchCustomerAdapter;
	SearchChatRecordAdapter searchChatRecordAdapter;
	View title_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		state = getIntent().getIntExtra("state",1);
		initWidget();
	}
	private void initWidget(){
		customer_lv = findViewById(R.id.customer_lv);
		search_history_lv = findViewById(R.id.search_history_lv);
		search_et = findViewById(R.id.search_et);
		search_tv = findViewById(R.id.search_tv);
		clean_tv = findViewById(R.id.clean_tv);
		mask1 = findViewById(R.id.mask1);
		mask2 = findViewById(R.id.mask2);
		mask1.setVisibility(View.VISIBLE);
		mask2.setVisibility(View.GONE);
		mask_no_content = findViewById(R.id.mask_no_content);
		mask_no_content.setVisibility(View.GONE);
		customer_tv = findViewById(R.id.customer_tv);
		title_ll = findViewById(R.id.title_ll);
		setViewPadding(title_ll);
		ChangeStatusBarCompat(false, 0);
		//搜索客户
		searchCustomerAdapter =new SearchCustomerAdapter(this,customerList,getFragmentManager(),mask_no_content,keyword);
		searchChatRecordAdapter = new SearchChatRecordAdapter(this,chatRecordList,mask_no_content);

		if (state == 1) {
			search_tv.setText("聊天记录");
			search_et.setHint("搜索聊天记录");
			customer_lv.setAdapter(searchChatRecordAdapter);
		}else {
			search_tv.setText("客户");
			search_et.setHint("搜索客户");
			customer_lv.setAdapter(searchCustomerAdapter);
		}
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Only the keyboard's search action is handled and consumed. Other actions return false,
		// so their default handling still runs.
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//搜索功能
					if (search_et.getText().toString().trim().length() > 0) {
						//存入搜索历史
						SearchHistoryModel searchHistoryModel = new SearchHistoryModel();
						searchHistoryModel.setSearchWords(search_et.getText().toString().trim());
						searchHistoryModel.setState(""+state);
						searchHistoryModel.setSearch_unique_id(VApplication.getUserModel().getUsers_unique_id());
						SearchTable.getInstance().insertSearchHistory(searchHistoryModel);
						// searchHistoryAdapter is created further down in initWidget. That is fine
						// here because this listener only runs on a later key press.
						list_search_history.clear();
						searchHistoryAdapter.notifyDataSetChanged();

						startSearch(search_et.getText().toString().trim());
					}else {
						show(R.string.search_key_null);
					}
					return true;
				}
				return false;
			}
		});
		// History is loaded for the current user and this state, passed as a string to match the
		// state saved with each new entry.
		list_search_history.addAll(SearchTable.getInstance().getAllSearchHistory(VApplication.getUserModel().getUsers_unique_id(),""+state));
		searchHistoryAdapter = new SearchHistoryAdapter(this,list_search_history,clean_tv);
		search_history_lv.setAdapter(searchHistoryAdapter);
		searchHistoryAdapter.notifyDataSetChanged();
		search_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked word is read and passed to startSearch before list_search_history is
				// cleared; reading it after the clear would index an empty list. Saving it again
				// and reloading refreshes the stored history.
				SearchHistoryModel searchHistoryModel = new SearchHistoryModel();
				searchHistoryModel.setSearchWords(list_search_history.get(position).getSearchWords());
				searchHistoryModel.setSearch_unique_id(VApplication.getUserModel().getUsers_unique_id());
				searchHistoryModel.setState(""+state);
				startSearch(list_search_history.get(position).getSearchWords());
				SearchTable.getInstance().insertSearchHistory(searchHistoryModel);
				list_search_history.clear();
				list_search_history.addAll(SearchTable.getInstance().getAllSearchHistory(VApplication.getUserModel().getUsers_unique_id(),""+state));
				searchHistoryAdapter.notifyDataSetChanged();
			}
		});
		// clean_tv stays hidden while there is no history, and it is hidden again after clearing.
		if (list_search_history.size() == 0) {
			clean_tv.setVisibility(View.GONE);
		}
	}
	public void startSearch(String key) {
		startSearch = true;
		mask1.setVisibility(View.GONE);
		mask2.setVisibility(View.VISIBLE);
		if (state == 1) {
			searchChatHistory(key);
		}else {
			searchCustormer(key);
		}
	}

	public void searchChatHistory(String key) {
		hideInput();
		//非一人聊天记录
		List<SearchChatREcordModel> mList = IMMsgTable.getInstance().searchIMMsg(key, VApplication.getUserModel().getSysUuid(), null,false);
		chatRecordList.clear();
		chatRecordList.addAll(mList);
		//取count
		HashMap<String, SearchChatREcordModel> map = new HashMap<>();
		for (SearchChatREcordModel model : chatRecordList) {
			if (map.containsKey(model.getChatId())) {
				int count = map.get(model.getChatId()).getCount();
				count++;
				model.setCount(count);
				map.put(model.getChatId(),model);
			}else {
				map.put(model.getChatId(),model);
			}
		}
		chatRecordList.clear();
		// HashMap iteration order is unspecified, so the grouped rows do not keep the order the
		// query returned.
		for (String k : map.keySet()) {
			chatRecordList.add(map.get(k));
		}

		searchChatRecordAdapter.setSearchKey(key);
		searchChatRecordAdapter.notifyDataSetChanged();
	}

	public void searchCustormer(String key) {
		requestCustomterListTask(key);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.clean_tv://清空
				// History is cleared only when the dialog's confirm listener runs. The reload
				// afterwards shows whatever the table still holds for this user and state.
				final DialogText2BtnCleanSearchHistory dialog = DialogText2BtnCleanSearchHistory.getInstance();
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchTable.getInstance().deleteSearchHistory();
						list_search_history.clear();
						list_search_history.addAll(SearchTable.getInstance().getAllSearchHistory(VApplication.getUserModel().getUsers_unique_id(),""+state));
						searchHistoryAdapter.notifyDataSetChanged();
						clean_tv.setVisibility(View.GONE);
						dialog.dismiss();
					}
				};
				dialog.setListener(listener);
				dialog.show(getFragmentManager(),null);
				break;
		}
	}
	/**
	 * Asks the server for customers with fansName set to the keywords, under a progress indicator
	 * that NotifyView, onSucces and onFail each dismiss.
	 */
	public void requestCustomterListTask(final String keywords) {

		hideInput();
		CustomerJson json = new CustomerJson();
		json.setFansName(keywords);
		showProcess();
		SocketTaskManger task = new SocketTaskManger(this, json);
		task.run(new TaskCallBack() {
			@Override
			public void NotifyView(String command) {
				dismissProcess();
			}

			@Override
			public void Progress(String command, float progress, long nowSize, long totalSize) {
			}

			@Override
			public void onSucces(String command, int status, String message, String url) {
				json.resolveResponseJson();
				customerList.clear();

				// The server reply is filtered again locally. The display name is guiRemark if
				// non-empty, else fansName if non-empty, else id, and it must contain the keywords
				// case-sensitively. For keywords "an", a customer with remark "Bob" and fans name
				// "Dan" is dropped, because the remark wins.
				for (CustomerModel m : json.getModel()) {
					String nickname = "";
					if(m.getGuiRemark() !=null && m.getGuiRemark().length() > 0){
						nickname = m.getGuiRemark();
					}else if(m.getFansName() !=null && m.getFansName().length() > 0) {
						nickname = m.getFansName();
					}else {
						nickname = m.getId();
					}
					if (nickname.contains(keywords)) {
						customerList.add(m);

					}
				}
				searchCustomerAdapter.setKeyword(keywords);
				searchCustomerAdapter.notifyDataSetChanged();
				// Each kept customer gets the online minutes left from its actDate, computed by
				// onlineMinutesLeft.
				for (CustomerModel m : customerList) {
					m.setM(onlineMinutesLeft(m.getActDate()));
				}
				dismissProcess();
			}
			@Override
			public void onFail(String command, int errorCode, String message) {
				show(message);
				dismissProcess();
			}
		});
	}
	/**
	 * Returns the minutes left in a two-day window starting at time, using the device's local
	 * calendar. It returns 0 when time is 0 or the window has passed, and more than 2880 when time
	 * is later today.
	 */
	public int onlineMinutesLeft(long time) {
		// 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms; it is used only to shift both instants in the
		// cross-year branch.
		final long TWO_DAYS_MILLIS = 2 * 24 * 60 * 60 * 1000L;//截取两天在线统计

		Calendar c = Calendar.getInstance();
		Calendar now = Calendar.getInstance();

		c.setTimeInMillis(time);

		int minutes = 0;

		if (time == 0) {
			minutes = 0;
		} else {
			int yearNow = now.get(Calendar.YEAR);
			int dayNow = now.get(Calendar.DAY_OF_YEAR);
			int hourNow = now.get(Calendar.HOUR_OF_DAY);
			int minuNow = now.get(Calendar.MINUTE);

			int yearC = c.get(Calendar.YEAR);
			int dayC = c.get(Calendar.DAY_OF_YEAR);
			int hourC = c.get(Calendar.HOUR_OF_DAY);
			int minuC = c.get(Calendar.MINUTE);

			if (yearNow == yearC) {//同一年
				// The check works on calendar day and time of day. Three or more days back, or
				// exactly two days back at the same or a later time of day, counts as outside the window.
				if (dayNow - dayC >= 3 || (dayNow - dayC == 2 && hourNow * 60 + minuNow >= hourC * 60 + minuC)) { //不在两天内
					minutes = 0;
				} else {
					// Example: now is day 100 at 10:00 and time is day 99 at 09:30, so elapsed is
					// 1440 + 60 + 30 = 1530 minutes and the result is 2880 − 1530 = 1350.
					minutes = (dayNow - dayC) * 24 * 60 + (hourNow - hourC) * 60 + (minuNow - minuC);
					minutes = 2 * 24 * 60 - minutes;
				}

			} else {

				// When the year differs, day-of-year values cannot be compared directly, so both
				// instants are shifted by two days before the same comparison is made; shifted
				// instants still in two years are more than two days apart.
				Calendar cc = Calendar.getInstance();
				Calendar nnow = Calendar.getInstance();

				// Example: now is 1 January 01:00 and time is 31 December 23:00. Shifted, they
				// become 30 December 01:00 and 29 December 23:00 in the same year, so elapsed is
				// 1440 − 1320 = 120 minutes and the result is 2760.
				cc.setTimeInMillis(time - TWO_DAYS_MILLIS);
				nnow.setTimeInMillis(nnow.getTimeInMillis() - TWO_DAYS_MILLIS);

				dayNow = nnow.get(Calendar.DAY_OF_YEAR);
				hourNow = nnow.get(Calendar.HOUR_OF_DAY);

				dayC = cc.get(Calendar.DAY_OF_YEAR);
				hourC = cc.get(Calendar.HOUR_OF_DAY);

				if (nnow.get(Calendar.YEAR) != cc.get(Calendar.YEAR) || dayNow - dayC >= 3 || (dayNow - dayC == 2 && hourNow * 60 + minuNow >= hourC * 60 + minuC)) { //不在两天内
					minutes = 0;
				} else {
					minutes = (dayNow - dayC) * 24 * 60 + (hourNow - hourC) * 60 + (minuNow - minuC);
					minutes = 2 * 24 * 60 - minutes;
				}
			}
		}

		return minutes;
	}

}
