/*
 * Lets the user pick customers from a paged list grouped by time line, and returns the chosen ids
 * and matching models to the caller. Pages from a socket request collect in list. RefreshEL sorts
 * them and rebuilds lists and timeList, which the adapter shares, and the adapter is then told to
 * redraw. selectList holds the chosen ids. It starts as the "alreadyadd" extra, SearchResult picks
 * are appended to it, and the confirm button turns it into the result. A search header opens a
 * mask whose query launches SearchResult.
 */
package com.solnerio.verification.ui.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solnerio.verification.R;
import com.solnerio.verification.adapter.customer.CustomerChooseList;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.CustomerJson;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AddCustomer extends BaseActivity{

	CustomerChooseList chooseList;
	ExpandableListView lv;
	private PullToRefreshExpandableListView customer_list_expandable_lv;
	/**
	 * Zero-based page index. It is reset on pull-down, raised on pull-up, and stepped back when a
	 * later page fails or comes back empty.
	 */
	int page = 0;
	/**
	 * lists, timeList, selectList and alreadySelectListItem are handed to the adapter by
	 * reference. After initWidget they must be changed in place, not reassigned.
	 */
	List<ArrayList<CustomerModel>> lists = new ArrayList<ArrayList<CustomerModel>>();
	List<String> timeList = new ArrayList<String>();
	ArrayList<String> selectList = new ArrayList<String>();
	ArrayList<String> alreadySelectListItem  = new ArrayList<String>();
	View mask;
	EditText search_et;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_add_act);
		alreadySelectListItem = getIntent().getStringArrayListExtra("have");
		selectList.clear();
		// Read before initWidget so the adapter is built on the list from the extra. The clear
		// only empties the list being replaced.
		selectList = getIntent().getStringArrayListExtra("alreadyadd");
		initWidget();
		requestCustomterListTask();
	}

	private void initWidget() {
		initTitleBar();
		setTitle("选择客户");
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("确定");
		ChangeStatusBarCompat(false, 0);
		customer_list_expandable_lv=(PullToRefreshExpandableListView) findViewById(R.id.customer_list_expandable_lv);
		customer_list_expandable_lv.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉上拉的刷新标签
		customer_list_expandable_lv.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		customer_list_expandable_lv.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		customer_list_expandable_lv.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");

		customer_list_expandable_lv.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新...");
		customer_list_expandable_lv.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		customer_list_expandable_lv.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开刷新...");
		customer_list_expandable_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Restarting at page 0 makes a successful reply replace list instead of
						// extending it.
						page = 0;
						requestCustomterListTask();
						
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Raised before the request. The callback lowers it again on failure or an
						// empty page, so the same page is asked for next time.
						page++;
						requestCustomterListTask();
					}
				});
		
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		View searchHeader=getLayoutInflater().inflate(R.layout.view_search2, customer_list_expandable_lv, false);
		searchHeader.setLayoutParams(layoutParams);
		searchHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header only opens the search mask and forces the keyboard up. The search
				// itself runs from the IME action or title_right_tv2.
				mask.setVisibility(View.VISIBLE);
				search_et.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(search_et,InputMethodManager.SHOW_FORCED);
			}
		});
		lv = customer_list_expandable_lv.getRefreshableView();
		lv.addHeaderView(searchHeader);
		lv.setGroupIndicator(null);
		chooseList = new CustomerChooseList(this, lists, lv,timeList,selectList,alreadySelectListItem);
		lv.setAdapter(chooseList);
		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < chooseList.getGroupCount(); i++) {  
                }  
			}
		});
		mask=findViewById(R.id.mask);
		mask.setVisibility(View.GONE);
		setViewPadding(mask);
		search_et=(EditText) findViewById(R.id.search_et);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled=false;
				// Only the search action is consumed. Returning false for other actions leaves
				// them to default handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){   
					if(search_et.getText().toString().trim().length()>0){
						// SearchResult gets the query and both id lists. Its picks come back
						// through onActivityResult with request code 1.
						startActivityForResult(new Intent(AddCustomer.this,SearchResult.class).putExtra("search", search_et.getText().toString()).putStringArrayListExtra("have", alreadySelectListItem).putExtra("alreadyadd", selectList),1);
						mask.setVisibility(View.GONE);
					}else{
						show(R.string.search_key_null);
					}
					handled=true;
				}
				return handled;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_fl:
			if (selectList.size() == 0) {
				show(R.string.please_choose_customer);
			} else {
				// Only customers in the loaded pages become models. An id that is in selectList
				// but on no loaded page is returned in "list" with no entry in "listitem".
				List<CustomerModel> selectListItem = new ArrayList<CustomerModel>();
				for (List<CustomerModel> list : lists) {
					for (CustomerModel model : list) {
						if (selectList.contains(model.getFansUuid())) {
							selectListItem.add(model);
						}
					}
				}
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", selectList);
				bundle.putSerializable("listitem",(Serializable) selectListItem);
				resultIntent.putExtras(bundle);
				this.setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
			break;
		case R.id.title_left_tv2:
			this.mask.setVisibility(View.GONE);
			break;
		case R.id.title_right_tv2:
			if(search_et.getText().toString().trim().length()>0){
				// Same as the IME search, except a blank query is ignored without a message.
				startActivityForResult(new Intent(AddCustomer.this,SearchResult.class).putExtra("search", search_et.getText().toString()).putStringArrayListExtra("have", alreadySelectListItem).putExtra("alreadyadd", selectList),1);
				mask.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked models are reduced to their fansUuid and appended to selectList, then the
		// adapter redraws to show them as chosen.
		if(requestCode==1&&resultCode==Activity.RESULT_OK){
			List<CustomerModel> selectListItem=(List<CustomerModel>) data.getSerializableExtra("listitem");
			if(selectListItem.size()>0){
				for(CustomerModel m:selectListItem){
					this.selectList.add(m.getFansUuid());
				}
				chooseList.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sorts list in place by getAttDate, largest first, then buckets it by getTimeLine. timeList
	 * gets each time line's label in the order it first appears in that sorted list. The TreeMap
	 * walks its keys in ascending order and each group is inserted at index 0, so lists ends with
	 * the highest key first: keys 1, 2 and 3 give groups [3, 2, 1].
	 */
	public List<ArrayList<CustomerModel>> RefreshEL(List<CustomerModel> list) {
		Map<Integer, ArrayList<CustomerModel>> map = new TreeMap<Integer, ArrayList<CustomerModel>>();
		sortByAttDate(list);
		// timeList is rebuilt with the groups, in place, as the adapter shares it.
		timeList.clear();
		for (CustomerModel model : list) {
			if (map.containsKey(model.getTimeLine())) {
				map.get(model.getTimeLine()).add(model);
			} else {
				timeList.add("" + model.getTimeLineString());
				map.put(model.getTimeLine(), new ArrayList<CustomerModel>());
				map.get(model.getTimeLine()).add(model);
			}
		}
		this.lists.clear();
		Set<Integer> s = map.keySet();
		for (Integer i : s) {
			this.sortFollowedFirst(map.get(i));
			this.lists.add(0, map.get(i));
		}
		L.e("------------------最后一次排序");
		return this.lists;
	}

	/**
	 * Within a group, isAtt "1" sorts ahead of "0". Equal isAtt values are ordered by getActDate,
	 * largest first. For "1" against "0" the compare returns -1, and for "0" against "1" it keeps
	 * the default of 1.
	 */
	private void sortFollowedFirst(ArrayList<CustomerModel> customers) {
		Collections.sort(customers, new Comparator<CustomerModel>() {
			@Override
			public int compare(CustomerModel o1, CustomerModel o2) {
				int result = 1;
				if (o1.getIsAtt().equals(o2.getIsAtt())) {
					long o1Time = o1.getActDate();
					long o2Time = o2.getActDate();
					if (o1Time == o2Time) {
						result = 0;
					} else if (o2Time > o1Time) {
						result = 1;
					} else {
						result = -1;
					}
				} else {
					boolean isAtt = o1.getIsAtt().equals("1");
					if (isAtt) {
						result = -1;
					}
				}
				return result;
			}
		});
	}

	/**
	 * Equal dates compare as 0, and Collections.sort is stable, so those customers keep their
	 * input order.
	 */
	private void sortByAttDate(List<CustomerModel> customers) {
		Collections.sort(customers, new Comparator<CustomerModel>() {
			@Override
			public int compare(CustomerModel o1, CustomerModel o2) {
				int result = 1;
				long o1Time = o1.getAttDate();
				long o2Time = o2.getAttDate();
				if (o1Time == o2Time) {
					result = 0;
				} else if (o2Time > o1Time) {
					result = 1;
				} else {
					result = -1;
				}
				return result;
			}
		});
	}
	/**
	 * Raw customers accumulated across pages. RefreshEL reorders it in place on each reply.
	 */
	List<CustomerModel> list=new ArrayList<CustomerModel>();
	public void requestCustomterListTask(){
		final CustomerJson json  =new CustomerJson();
		json.setCurrentPage(page);
		SocketTaskManger task=new SocketTaskManger(this,json);
		task.run(new TaskCallBack(){
			@Override
			public void onSucces(String command, int status, String message,
					String url) {
				json.resolveResponseJson();
				// An empty first page returns early, so the old groups stay on screen and no
				// message is shown.
				if(page==0){
					if(json.getModel().size()==0){
						return;
					}
					list.clear();
					list.addAll(json.getModel());
				}else{
					list.addAll(json.getModel());
				}
				if(json.getModel().size()==0){
					// An empty later page steps page back. For example, if page 3 is empty, page
					// returns to 2 and the next pull-up asks for 3 again.
					if(page>0){
						page--;
					}
					show(R.string.network_list_data_null);
				}
				// The whole accumulated list is regrouped, not just the new page, so groups stay
				// ordered across pages.
				RefreshEL(list);
				chooseList.notifyDataSetChanged();
			}
			@Override
			public void onFail(String command, int errorCode, String errorMsg) {
				// A failed later page is undone the same way; page 0 stays at 0.
				if(page>0){
					page--;
				}
			}
			@Override
			public void Progress(String command, float progress, long nowSize,
					long totalSize) {
				
			}
			@Override
			public void NotifyView(String command) {
				customer_list_expandable_lv.onRefreshComplete();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search mask. Only when the mask is hidden does the screen
		// close.
		if(mask.getVisibility()==View.VISIBLE){
			mask.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
}
