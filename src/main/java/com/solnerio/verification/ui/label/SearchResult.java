/*
 * Shows a pull-to-refresh list of customers found by a name search, lets the user check customers,
 * and returns the checked ones to the caller. onCreate reads the pre-checked uuids and the search
 * text from the intent, then initWidget builds the adapter over the shared lists and starts one
 * socket request. Its success callback filters the result by display name, appends it to list,
 * sorts by activity date and refreshes the adapter. The confirm button returns the checked uuids
 * together with the matching loaded models.
 */
package com.solnerio.verification.ui.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnerio.verification.R;
import com.solnerio.verification.adapter.customer.CustomerSearchResult;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.CustomerJson;
import com.solnerio.verification.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchResult extends BaseActivity {
	PullToRefreshListView customer_msg_lv;
	/**
	 * Backing data of the adapter; results are appended and never cleared, so a repeated request
	 * adds to what is already shown.
	 */
	ArrayList<CustomerModel> list = new ArrayList<CustomerModel>();
	/**
	 * fansUuids of checked customers, shared by reference with the adapter; it is sent back as the
	 * "list" extra on confirm.
	 */
	ArrayList<String> selectList = new ArrayList<String>();
	CustomerSearchResult searchResult;
	EditText search_et;
	ArrayList<String> alreadySelectListItem = new ArrayList<String>();
	String key;
	int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_search_result);
        // These extras replace the field initialisers; a list the caller does not pass stays the
        // empty initial one.
        if (getIntent().hasExtra("have")) {
            alreadySelectListItem = getIntent().getStringArrayListExtra("have");
        }
        selectList.clear();
        if (getIntent().hasExtra("alreadyadd")) {
            selectList = getIntent().getStringArrayListExtra("alreadyadd");
        }
        key = getIntent().getStringExtra("search");
        // Must run after the extras are read: the adapter is built in initWidget from the current
        // selectList and alreadySelectListItem instances, and a later reassignment would leave the
        // adapter on the old lists.
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        title_left_iv.setVisibility(View.GONE);
        title_left_tv.setVisibility(View.VISIBLE);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("确定");
        setTitle("选择客户");//设置标题
        ChangeStatusBarCompat(false,0);
        customer_msg_lv = (PullToRefreshListView) findViewById(R.id.customer_msg_lv);
        // Only pull-from-end is enabled, but both refresh handlers below are empty, so a pull
        // starts no request.
        customer_msg_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        customer_msg_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");// 刚下拉时，显示的提示
        customer_msg_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
        customer_msg_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");// 下来达到一定距离时，显示的提示
        setViewPadding(title_ll);
        customer_msg_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        search_et = (EditText) findViewById(R.id.search_et);
        if (key != null && key.length() > 0) {
            search_et.setText(key);
            search_et.setSelection(key.length());
        }
        searchResult = new CustomerSearchResult(this, list,selectList,alreadySelectListItem);
        customer_msg_lv.setAdapter(searchResult);
        // key may be null when the caller passed no "search" extra; the request then sets a null
        // name.
        requestCustomterListTask(key);
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_fl:
			finish();
			break;
		case R.id.title_right_fl:
			 {
                 // An empty selection keeps the screen open and shows a hint instead of returning
                 // an empty result.
                 if (selectList.size() == 0) {
                     show(R.string.label_search_customer_null);
                 } else {
                     // Only customers in the loaded list can be returned as models: with
                     // selectList {u1, u9} and only u1 loaded, "list" carries both uuids but
                     // "listitem" holds just the u1 model.
                     List<CustomerModel> selectListItem = new ArrayList<CustomerModel>();
                     for (CustomerModel model : list) {
                         if (selectList.contains(model.getFansUuid())) {
                             selectListItem.add(model);
                         }
                     }
                     Intent intent = new Intent();
                     Bundle bundle = new Bundle();
                     bundle.putStringArrayList("list",selectList);
                     bundle.putSerializable("listitem", (Serializable) selectListItem);
                     intent.putExtras(bundle);
                     setResult(RESULT_OK, intent);
                     finish();
                 }
			}
			break;
		}
	}


    /**
     * 按活跃时间从新到旧排序
     *
     * @param list
     *            客户列表
     */
    private void sortByActDate(ArrayList<CustomerModel> list) {
        // Newest activity first; comparing instead of subtracting keeps the long difference out of
        // the int result. With o1 = 100 and o2 = 200 it returns 1, so o2 sorts ahead.
        Collections.sort(list, new Comparator<CustomerModel>() {
            public int compare(CustomerModel o1, CustomerModel o2) {
                long o1Time = o1.getActDate();
                long o2Time = o2.getActDate();
                return o1Time == o2Time ? 0 : o2Time > o1Time ? 1 : -1;
            }
        });
    }

    public void requestCustomterListTask(final String keywords) {
        // One request of up to 500 records filtered by fans name; no later page is requested.
        final CustomerJson json = new CustomerJson();
        json.setFansName(keywords);
        json.setSize("500");
        showProcess();
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                dismissProcess();
                json.resolveResponseJson();
                // An empty result leaves list and the adapter unchanged.
                if (json.getModel().size() <= 0) {
                    page--;
                    show("没有这个客户");
                } else {
                    for (CustomerModel m : json.getModel()) {
                        // Display name prefers the remark, then the fans name, then the id, and
                        // the keyword is checked only against it: keyword "Li", remark "Boss",
                        // fans name "Li Wei" gives nickname "Boss", so that customer is dropped
                        // even if the server matched it.
                        String nickname;
                        if (m.getGuiRemark() != null && m.getGuiRemark().length() > 0) {
                            nickname = m.getGuiRemark();
                        } else if (m.getFansName() != null && m.getFansName().length() > 0) {
                            nickname = m.getFansName();
                        } else {
                            nickname = m.getId();
                        }
                        // Without a "search" extra every returned customer is kept.
                        if (keywords == null || nickname.contains(keywords)) {
                            list.add(m);

                        }
                    }
                    // The whole list is re-sorted, earlier results included, before the adapter is
                    // told to redraw.
                    sortByActDate(list);
                    searchResult.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                show(errorMsg);
                dismissProcess();
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                // Ends both the progress dialog and the pull-to-refresh state for the request.
                dismissProcess();
                customer_msg_lv.onRefreshComplete();
            }
        });
    }
}
