/*
 * Shows a pull-to-refresh list of customers, fetched page by page through SocketTaskManger either
 * unfiltered or with filter criteria restored from and saved back to
 * HomePage111.customerFilterModel. Each response is merged into the shared list, which RefreshEL
 * regroups by timeline key and orders in place, while also computing each customer's remaining
 * online minutes and a per-group count that it hands to CustomerAdapter. parseHeaderViews picks
 * the header rows the adapter shows from the filter flag and the list size. A network broadcast
 * receiver reloads the first page on reconnect and zeroes every customer's minutes on disconnect,
 * and a CountDownTimer lowers those minutes once a minute. onCreateView registers the receiver and
 * onDestroyView unregisters it, and initWidget in onResume must run before any request, since
 * requests use views and the list view it sets.
 */
package com.solnerio.verification.ui._customer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.customer.CustomerAdapter;
import com.solnerio.verification.broadcastreceiver.NetStateChangeBroadCastReciver;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.listener.NetStateListener;
import com.solnerio.verification.model.enumpack.EnumCustomerAdapter;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.CustomerJson;
import com.solnerio.verification.tool.Format;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui.BaseFragment;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.util.ToolUtil;
import com.solnerio.verification.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds the list, the paging index and the filter criteria as fields shared by the lifecycle
 * callbacks, the receiver listener, the pull listeners and both request callbacks.
 */
public class CustomterStub2 extends BaseFragment {
    /**
     * Built lazily by getCustomerAdapter and reset to null in onDestroyView, which is why most
     * callers check it for null first.
     */
    CustomerAdapter customerAdapter;
    private XListView customer_list_expandable_lv;
    View headerView1, headerView2, headerView3, headerView4;
    View mask1, mask2, mask3;
    /**
     * The same instance goes to the adapter, so requests replace or append to it and RefreshEL
     * reorders it in place instead of building a new list.
     */
    List<CustomerModel> list = new ArrayList<CustomerModel>();
    /**
     * Zero-based page index sent as the current page; load more raises it first, and an empty or
     * failed later page lowers it again so the same page is asked for next time.
     */
    int page = 0;
    /**
     * Index 3 is the empty-state view that every request hides first and shows when the first page
     * comes back empty.
     */
    View[] views;
    boolean isOnline = true;
    View net_state;
    BroadcastReceiver receiver;
    View fl;
    /**
     * The adapter keeps this same list, so parseHeaderViews rewrites its contents rather than
     * assigning a new list.
     */
    ArrayList<EnumCustomerAdapter> arr_enum_headers = new ArrayList<EnumCustomerAdapter>();
    int height;
    /**
     * True when any row state is above -1 or either time is neither "-1" nor "0"; it decides which
     * of the two requests runs.
     */
    boolean filter = false;
    /**
     * -1 means the criterion is unset; each value above -1 counts once in stateCount.
     */
    int row1State = -1, row2State = -1, row3State = -1;
    /**
     * Millisecond values held as strings, with "-1" and "0" both read as unset.
     */
    String startTime = "-1", endTime = "-1";
    /**
     * The S and M variants are passed to and from the filter screen as extras; only the S pair is
     * also saved in the shared filter model.
     */
    String startTimeS, endTimeS;
    String startTimeM, endTimeM;
    TextView title_right_filter;
    /**
     * Number of active criteria, shown as the badge on title_right_filter.
     */
    int stateCount = 0;

    /**
     * RefreshEL appends one timeline string here for each group key it meets, and nothing in this
     * class clears it.
     */
    List<String> timeList = new ArrayList<String>();
    /**
     * Rebuilt by RefreshEL with one list per timeline group, highest key first.
     */
    List<ArrayList<CustomerModel>> lists = new ArrayList<ArrayList<CustomerModel>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root layout params are not applied at inflate time.
        view = inflater.inflate(R.layout.customer_stub_fmt2, null);
        // Restores the criteria saved by an earlier instance so the filter and badge survive
        // recreation of this fragment; startTimeM and endTimeM are not restored.
        if (HomePage111.customerFilterModel != null) {
            row1State = HomePage111.customerFilterModel.getRow1State();
            row2State = HomePage111.customerFilterModel.getRow2State();
            row3State = HomePage111.customerFilterModel.getRow3State();
            startTime = HomePage111.customerFilterModel.getStartTime();
            startTimeS = HomePage111.customerFilterModel.getStartTimeS();
            endTime = HomePage111.customerFilterModel.getEndTime();
            endTimeS = HomePage111.customerFilterModel.getEndTimeS();
            stateCount = HomePage111.customerFilterModel.getStateCount();
            // Same test as in onActivityResult; for example row2State 0 with both times "-1" sets
            // filter, while all rows -1, startTime "0" and endTime "-1" clear it.
            if (row1State > -1 || row2State > -1 || row3State > -1 || (!startTime.equals("-1") && !startTime.equals("0"))
                    || (!endTime.equals("-1") && !endTime.equals("0"))) {
                filter = true;
            } else {
                filter = false;
            }

        }
        // Registered here and unregistered in onDestroyView, so the receiver's lifetime follows
        // the fragment's view.
        initBroadCast();
        return view;
    }

    private void initBroadCast() {
        receiver = new NetStateChangeBroadCastReciver(new NetStateListener() {
            @Override
            public void NetState(boolean isConnect, NetworkInfo.State netState, String netTypeName) {
                // Any state other than CONNECTED shows the banner and sets every customer's
                // minutes to 0, so all of them show as offline until a reload.
                if (NetworkInfo.State.CONNECTED == netState) {
                    net_state.setVisibility(View.GONE);
                    page = 0;
                    if (filter) {
                        requestCustomterListFilterTask(row1State, row2State, row3State, startTime, endTime);
                    } else {
                        requestCustomterListTask();
                    }
                } else {
                    net_state.setVisibility(View.VISIBLE);
                    for (CustomerModel model : list) {
                        model.setM(0);
                    }
                    if (customerAdapter != null) {
                        parseHeaderViews(filter, false);
                    }

                }
            }
        });
        // This local IntentFilter named filter shadows the boolean field only from here on; the
        // listener above is declared earlier and still reads the field.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Widgets are rebuilt and the list reloaded from its first page on every resume, not only on the first one.
        initWidget(view);
        page = 0;
        if (filter) {
            requestCustomterListFilterTask(row1State, row2State, row3State, startTime, endTime);
        } else {
            requestCustomterListTask();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next getCustomerAdapter build a fresh one bound to the
        // list view inflated next time.
        list.clear();
        customerAdapter = null;
        // Pairs with registerReceiver in initBroadCast.
        getActivity().unregisterReceiver(receiver);
    }

    private void initWidget(View v) {
        initTitleBar(v);
        fl = v.findViewById(R.id.title_right_fl);
        // onClick handles this id by opening the filter screen.
        v.findViewById(R.id.title_right_fl).setOnClickListener(this);
        customer_list_expandable_lv = (XListView) v.findViewById(R.id.customer_list_expandable_lv);
        initXListView();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each resume inflates these headers again; from them only the three masks and headerView4
        // are kept in views.
        headerView1 = getActivity().getLayoutInflater().inflate(R.layout.view_search, null, false);
        headerView1.setLayoutParams(layoutParams);
        headerView2 = getActivity().getLayoutInflater().inflate(R.layout.customer_label_item, null, false);
        headerView2.setLayoutParams(layoutParams);
        headerView3 = getActivity().getLayoutInflater().inflate(R.layout.customer_shop_clerk_item, null, false);
        headerView3.setLayoutParams(layoutParams);
        headerView4 = getActivity().getLayoutInflater().inflate(R.layout.view_no_customer, null, false);
        mask1 = headerView1.findViewById(R.id.search_fl);
        mask2 = headerView2.findViewById(R.id.customer_label_item_mask);
        mask3 = headerView3.findViewById(R.id.customer_shop_item_mask);
        // A local value: display height minus 174 dp in pixels, so a 1920 px display where dip2px
        // gives 522 yields 1398.
        int height = ToolUtil.getDisplayHeight(getActivity()) - ToolUtil.dip2px(getActivity(), 174);
        AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        headerView4.setLayoutParams(layoutParams2);
        headerView4.setVisibility(View.GONE);
        // Order fixes the indexes; requests toggle views[3], which is headerView4.
        views = new View[]{mask1, mask2, mask3, headerView4,};
        customer_list_expandable_lv.setBackgroundColor(Color.WHITE);

        net_state = view.findViewById(R.id.net_state);
        title_ll = view.findViewById(R.id.title_ll);
        title_right_filter = (TextView) view.findViewById(R.id.title_right_filter);
        // The badge is hidden when there is no filter or no counted criterion, else shows the
        // count, e.g. "2".
        if (!filter || stateCount == 0) {
            title_right_filter.setVisibility(View.INVISIBLE);
        } else {
            title_right_filter.setVisibility(View.VISIBLE);
            title_right_filter.setText("" + stateCount);
        }
        this.setViewPadding(title_ll);

    }

    private void initXListView() {
        // Load more starts off and is switched on only after a full page of 20 arrives.
        customer_list_expandable_lv.setPullLoadEnable(false);
        customer_list_expandable_lv.setPullRefreshEnable(true);
        customer_list_expandable_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 0;
                if (filter) {
                    requestCustomterListFilterTask(row1State, row2State, row3State, startTime, endTime);
                } else {
                    requestCustomterListTask();
                }

            }

            @Override
            public void onLoadMore() {
                // Raised before the request; the callbacks lower it again if that page is empty or
                // fails.
                page++;
                if (filter) {
                    requestCustomterListFilterTask(row1State, row2State, row3State, startTime, endTime);
                } else {
                    requestCustomterListTask();
                }


            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches onClick, which starts the filter screen from the activity, so
        // this runs only if the host activity passes its result on to this fragment.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 0;
            // A missing extra falls back to -1, the unset value.
            row1State = data.getIntExtra("row1State", -1);
            row2State = data.getIntExtra("row2State", -1);
            row3State = data.getIntExtra("row3State", -1);
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            // Same rule as in onCreateView; if it holds, the filtered first page is requested at
            // once and the criteria are saved for later instances.
            if (row1State > -1 || row2State > -1 || row3State > -1 || (!startTime.equals("-1") && !startTime.equals("0"))
                    || (!endTime.equals("-1") && !endTime.equals("0"))) {
                filter = true;
                startTimeS = data.getStringExtra("startTimeS");
                endTimeS = data.getStringExtra("endTimeS");
                startTimeM = data.getStringExtra("startTimeM");
                endTimeM = data.getStringExtra("endTimeM");
                requestCustomterListFilterTask(row1State, row2State, row3State, startTime, endTime);
                // Saving here lets onCreateView restore the same criteria after the view is
                // rebuilt.
                if (HomePage111.customerFilterModel != null) {
                    HomePage111.customerFilterModel.setFilter(filter);
                    HomePage111.customerFilterModel.setRow1State(row1State);
                    HomePage111.customerFilterModel.setRow2State(row2State);
                    HomePage111.customerFilterModel.setRow3State(row3State);
                    HomePage111.customerFilterModel.setStartTime(startTime);
                    HomePage111.customerFilterModel.setStartTimeS(startTimeS);
                    HomePage111.customerFilterModel.setEndTime(endTime);
                    HomePage111.customerFilterModel.setEndTimeS(endTimeS);
                }
            } else {
                // Resets the saved criteria to their unset values so a recreated view starts
                // unfiltered.
                if (HomePage111.customerFilterModel != null) {
                    HomePage111.customerFilterModel.setFilter(filter);
                    HomePage111.customerFilterModel.setRow1State(-1);
                    HomePage111.customerFilterModel.setRow2State(-1);
                    HomePage111.customerFilterModel.setRow3State(-1);
                    HomePage111.customerFilterModel.setStartTime("-1");
                    HomePage111.customerFilterModel.setStartTimeS("-1");
                    HomePage111.customerFilterModel.setEndTime("-1");
                    HomePage111.customerFilterModel.setEndTimeS("-1");
                }
                filter = false;
                title_right_filter.setVisibility(View.INVISIBLE);

                // page was already set to 0 above, so this reloads the unfiltered list from the
                // start.
                requestCustomterListTask();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_fl:
                // Passes the current criteria so the filter screen opens showing them.
                getActivity().startActivityForResult(new Intent(getActivity(), CustomerFilter.class).putExtra("row1State", row1State)
                                .putExtra("row2State", row2State).putExtra("row3State", row3State).putExtra("startTime", startTime)
                                .putExtra("endTime", endTime).putExtra("startTimeS", startTimeS).putExtra("endTimeS", endTimeS)
                        , 1);
                break;
        }
    }

    /**
     * Requests one unfiltered page: hides the empty view, shows progress, puts the adapter in its
     * loading state, then runs a SocketTaskManger whose callbacks merge the page into list and
     * refresh the adapter.
     */
    public void requestCustomterListTask() {

        views[3].setVisibility(View.GONE);
        ((BaseActivity) getActivity()).showProcess(true, R.layout.loading_process);
        // getCustomerAdapter creates the adapter on its first call while the fragment is added, so
        // the result can still be null here.
        if (getCustomerAdapter() != null) {
            getCustomerAdapter().setFilter(false);
            getCustomerAdapter().setIsbefore(true);
            getCustomerAdapter().notifyDataSetChanged();
        }
        final CustomerJson json = new CustomerJson();
        json.setCurrentPage(page);
        SocketTaskManger task = new SocketTaskManger(getActivity(), json);
        task.run(new TaskCallBack() {

            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            public void onSucces(String command, int status, String message, String url) {
                // Must run before getModel is read, as it fills the model list from the response.
                json.resolveResponseJson();

                // The first page replaces the list and later pages are appended, e.g. page 2 with
                // 20 items grows 40 to 60.
                if (page == 0) {
                    list.clear();
                    list.addAll(json.getModel());
                } else {
                    list.addAll(json.getModel());
                }
                // An empty page lowers page so the next load more asks for it again, and a message
                // is shown.
                if (json.getModel().size() == 0) {
                    if (page > 0) {
                        page--;
                    }
                    CustomterStub2.this.showMessage("没有更多数据");
                }
                // 20 is taken as a full page: 20 items keep load more on, 7 items switch it off as
                // the last page.
                if (json.getModel().size() < 20) {
                    customer_list_expandable_lv.setPullLoadEnable(false);
                    customer_list_expandable_lv.setPullRefreshEnable(true);
                } else {
                    customer_list_expandable_lv.setPullLoadEnable(true);
                    customer_list_expandable_lv.setPullRefreshEnable(true);
                }
                // Regroups and reorders list in place and gives the adapter new group maps.
                RefreshEL(list);

                if (getCustomerAdapter() != null) {
                    getCustomerAdapter().setIsbefore(false);
                    // The 268 dp offset applies to a non-empty list; an empty first page overrides
                    // it with 174 dp below.
                    getCustomerAdapter().setEmptyViewTop(ToolUtil.getDisplayHeight(getActivity()) - ToolUtil.dip2px(getActivity(), 268));
                }
                if (getCustomerAdapter() != null) {
                    // Only an empty first page shows the empty view; an empty later page keeps
                    // what was already loaded.
                    if (page == 0 && list.size() <= 0) {
                        getCustomerAdapter().setEmptyViewTop(ToolUtil.getDisplayHeight(getActivity())
                                - ToolUtil.dip2px(getActivity(), 174));
                        AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        views[3].setLayoutParams(layoutParams2);
                        views[3].setVisibility(View.VISIBLE);
                        getCustomerAdapter().setIsOnline(true);
                    }
                    // isShow false lets the list size alone choose between normal and empty
                    // headers.
                    parseHeaderViews(filter, false);
                }
            }

            public void onFail(String command, int errorCode, String errorMsg) {
                // A failed later page keeps the customers already loaded; a failed first page
                // clears the list, and the headers switch to the empty view.
                if (page > 0) {
                    page--;
                } else {
                    list.clear();
                }

                if (getCustomerAdapter() != null) {
                    getCustomerAdapter().setEmptyViewTop(ToolUtil.getDisplayHeight(getActivity()) - ToolUtil.dip2px(getActivity(), 268));
                    getCustomerAdapter().setIsOnline(false);
                }
                // isShow is true only when nothing is loaded, which switches the headers to their
                // empty layout.
                parseHeaderViews(filter, list.size() <= 0);
            }

            public void NotifyView(String command) {
                // A failure here, for example when the fragment is no longer attached and
                // getActivity returns null, is ignored so the list still stops refreshing.
                try {
                    ((BaseActivity) getActivity()).dismissProcess();
                } catch (Exception e) {

                }
                // Stops both the pull-to-refresh and the load-more indicators, whichever one
                // started the request.
                loadComplete();
                if (getCustomerAdapter() != null) {
                    getCustomerAdapter().setIsbefore(false);
                }

            }
        });
    }

    private void loadComplete() {
        customer_list_expandable_lv.stopRefresh();
        customer_list_expandable_lv.stopLoadMore();
        customer_list_expandable_lv.setRefreshTime("刚刚");

    }

    /**
     * Same flow as the unfiltered request, but adds each set criterion to the request and counts
     * it; the parameters shadow the fields of the same names.
     */
    public void requestCustomterListFilterTask(int row1State, int row2State, int row3State, String startTime, String endTime) {

        views[3].setVisibility(View.GONE);
        if (getCustomerAdapter() != null) {
            getCustomerAdapter().setFilter(true);
            getCustomerAdapter().setIsOnline(true);
            getCustomerAdapter().setIsbefore(true);
            getCustomerAdapter().notifyDataSetChanged();
        }
        final CustomerJson json = new CustomerJson();
        json.setCurrentPage(page);
        // Recounted from scratch; for example row1State 2, row3State 0, startTime "123456" and
        // endTime "-1" give 3.
        stateCount = 0;
        if (row1State > -1) {
            json.setFansMode(row1State + "");
            stateCount++;
        }
        if (row2State > -1) {
            json.setIsAtt(row2State + "");
            stateCount++;
        }
        if (row3State > -1) {
            json.setTimeGap(row3State + "");
            stateCount++;
        }
        // Length 3 or more rules out the unset values "-1" and "0"; a string that fails to parse
        // is skipped and not counted.
        if (startTime.length() >= 3) {
            try {
                json.setStartTime(Format.dateToString(Long.parseLong(startTime)));
                stateCount++;
            } catch (Exception e) {

            }

        }
        if (endTime.length() >= 3) {
            try {
                json.setEndTime(Format.dateToString(Long.parseLong(endTime)));
                stateCount++;
            } catch (Exception e) {

            }

        }
        // Saved so onCreateView can restore the badge after recreation.
        if (HomePage111.customerFilterModel != null) {
            HomePage111.customerFilterModel.setStateCount(stateCount);
        }

        if (stateCount != 0) {
            title_right_filter.setVisibility(View.VISIBLE);
            title_right_filter.setText(stateCount + "");
        } else {
            title_right_filter.setVisibility(View.INVISIBLE);
        }
        ((BaseActivity) getActivity()).showProcess(true, R.layout.loading_process);
        SocketTaskManger task = new SocketTaskManger(getActivity(), json);
        task.run(new TaskCallBack() {

            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();

                if (page == 0) {
                    list.clear();
                    list.addAll(json.getModel());

                } else {
                    list.addAll(json.getModel());
                }
                // Unlike the unfiltered request, an empty page here shows no message.
                if (json.getModel().size() == 0) {
                    if (page > 0) {
                        page--;
                    }
                }
                if (json.getModel().size() < 20) {
                    customer_list_expandable_lv.setPullLoadEnable(false);
                    customer_list_expandable_lv.setPullRefreshEnable(true);
                } else {
                    customer_list_expandable_lv.setPullLoadEnable(true);
                    customer_list_expandable_lv.setPullRefreshEnable(true);
                }
                RefreshEL(list);

                if (getCustomerAdapter() != null) {

                    if (getCustomerAdapter() != null) {
                        getCustomerAdapter().setIsbefore(false);
                        getCustomerAdapter()
                                .setEmptyViewTop(ToolUtil.getDisplayHeight(getActivity()) - ToolUtil.dip2px(getActivity(), 268));
                    }
                    // An empty first page shows the empty view with the 174 dp offset.
                    if (page == 0 && list.size() <= 0) {
                        if (getCustomerAdapter() != null) {
                            getCustomerAdapter().setEmptyViewTop(ToolUtil.getDisplayHeight(getActivity())
                                    - ToolUtil.dip2px(getActivity(), 174));
                        }
                        AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        views[3].setLayoutParams(layoutParams2);
                        if (getCustomerAdapter() != null) {
                            getCustomerAdapter().setIsOnline(true);
                        }
                        views[3].setVisibility(View.VISIBLE);
                    }
                    parseHeaderViews(filter, false);
                }
            }

            public void onFail(String command, int errorCode, String errorMsg) {
                // A failed first page keeps the list; only a later page index is rolled back.
                if (page > 0) {
                    page--;
                }

                if (getCustomerAdapter() != null) {
                    getCustomerAdapter().setEmptyViewTop(ToolUtil.getDisplayHeight(getActivity()) - ToolUtil.dip2px(getActivity(), 174));
                    getCustomerAdapter().setIsOnline(false);
                }
                // Shown on every failure, whatever is already loaded.
                views[3].setVisibility(View.VISIBLE);
            }

            public void NotifyView(String command) {
                try {
                    ((BaseActivity) getActivity()).dismissProcess();
                } catch (Exception e) {

                }
                loadComplete();
                if (getCustomerAdapter() != null) {
                    getCustomerAdapter().setIsbefore(false);
                }

            }
        });
    }

    /**
     * Sorts by follow date, groups by timeline key, and rewrites the given list as the groups in
     * descending key order; then it sets every model's remaining minutes and builds per-timeline
     * member lists and counts for the adapter.
     */
    public List<CustomerModel> RefreshEL(List<CustomerModel> list) {
        // map gives each timeline string its members; map_int gives the number of followed
        // members, isAtt "1", with minutes left above 0.
        HashMap<String, ArrayList> map = new HashMap<String, ArrayList>();
        Map<Integer, ArrayList<CustomerModel>> groups = new TreeMap<Integer, ArrayList<CustomerModel>>();
        HashMap<String, Integer> map_int = new HashMap<String, Integer>();
        // The countdown is paused while the models are rewritten and started again at the end, so
        // each refresh begins a new 48-tick run.
        if (time != null) {
            time.cancel();
        }

        // Collections.sort is stable, so this order decides ties left by sortFollowedFirst: same
        // follow flag and same activity time stay in descending follow date.
        sortByAttDate(list);


        for (CustomerModel model : list) {

            // Groups are keyed by the int timeline in a TreeMap, so the key set below is iterated
            // in ascending order.
            if (groups.containsKey(model.getTimeLine())) {

                groups.get(model.getTimeLine()).add(model);

            } else {
                timeList.add(model.getTimeLineString() + "");
                groups.put(model.getTimeLine(), new ArrayList<CustomerModel>());
                groups.get(model.getTimeLine()).add(model);
            }
        }

        lists.clear();
        Set<Integer> set = groups.keySet();

        // Clears the caller's list and refills it, and adding each group at index 0 reverses the
        // key order: keys 1, 3, 5 give [g5, g3, g1], and lists gets the same order.
        list.clear();
        for (Integer s : set) {
            sortFollowedFirst(groups.get(s));
            lists.add(0, groups.get(s));
            list.addAll(0, groups.get(s));
        }

        for (CustomerModel model : list) {
            L.e("------------------getNickName " + model.getNickName());
            L.e("----------------getActDateStr " + model.getActDateStr());
            L.e("----------------getAttDateStr " + model.getAttDateStr());
        }

        if (list != null) {
            for (CustomerModel model : list) {
                int onlineCount = 0;
                // 在线离线初始化
                model.setM(onlineMinutesLeft(model.getActDate()));
                String timeLine = model.getTimeLineString();
                // For example a group with A (isAtt "1", 30 minutes left), B ("0", 100) and C
                // ("1", 0) ends with a count of 1, since only A is followed and online.
                if (map.containsKey(timeLine)) {
                    map.get(timeLine).add(model);
                    int minutesLeft = onlineMinutesLeft(model.getActDate());
                    if (minutesLeft > 0) {
                        if ("1".equals(model.getIsAtt())) {
                            // The key was put with 0 when its first model arrived, so
                            // map_int.get(timeLine) is never null here.
                            onlineCount = map_int.get(timeLine) + 1;
                            map_int.put(timeLine, onlineCount);
                        }
                    }
                } else {
                    ArrayList members = new ArrayList();
                    int minutesLeft = onlineMinutesLeft(model.getActDate());
                    members.add(model);
                    map.put(timeLine, members);
                    map_int.put(timeLine, 0);
                    if (minutesLeft > 0) {
                        if ("1".equals(model.getIsAtt())) {
                            map_int.put(timeLine, 1);
                        }
                    }
                }
                L.e("++++++++++++++++++++ " + model.getNickName());
                L.e("++++++++++++++++++++ " + model.getNickName());
            }
        }


        if (time != null) {
            time.start();
        }
        // With no adapter yet, the maps are built but not handed on.
        if (customerAdapter != null) {
            customerAdapter.setMap(map);
            customerAdapter.setMap_int(map_int);
        }
        return list;

    }

    /**
     * Puts followed customers, isAtt "1", first and sorts each part by activity time, newest
     * first; A("1",100), B("0",500), C("1",300) become C, A, B.
     */
    private void sortFollowedFirst(List<CustomerModel> customers) {
        Collections.sort(customers, new Comparator<CustomerModel>() {

            public int compare(CustomerModel o1, CustomerModel o2) {
                int i = 0;
                // With equal follow flags the later activity time comes first; explicit comparison
                // avoids the overflow a long subtraction cast to int could give.
                if (o1.getIsAtt().equals(o2.getIsAtt())) {
                    long o1Time = o1.getActDate();
                    long o2Time = o2.getActDate();
                    if (o1Time == o2Time) {
                        i = 0;
                    } else if (o2Time > o1Time) {
                        i = 1;
                    } else {
                        i = -1;
                    }
                } else {
                    boolean isAtt = o1.getIsAtt().equals("1");
                    if (isAtt) {
                        i = -1;
                    } else {
                        i = 1;
                    }
                }

                return i;
            }
        });
    }

    /**
     * Orders by follow date, newest first, with the same explicit comparison as sortFollowedFirst.
     */
    private void sortByAttDate(List<CustomerModel> customers) {
        Collections.sort(customers, new Comparator<CustomerModel>() {

            public int compare(CustomerModel o1, CustomerModel o2) {
                int i = 0;

                long o1Time = o1.getAttDate();
                long o2Time = o2.getAttDate();
                if (o1Time == o2Time) {
                    i = 0;
                } else if (o2Time > o1Time) {
                    i = 1;
                } else {
                    i = -1;
                }


                return i;
            }
        });
    }

    /**
     * Returns the minutes left in a 2880-minute (48-hour) window after actDate, built from
     * calendar fields in the default time zone; it returns 0 when actDate is 0 or the window has
     * passed.
     */
    public int onlineMinutesLeft(long actDate) {
        Calendar c = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        c.setTimeInMillis(actDate);
        // 0 marks a customer with no recorded activity, who counts as offline.
        if (actDate == 0) {
            return 0;
        }
        int nowYear = now.get(Calendar.YEAR);
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMi = now.get(Calendar.MINUTE);
        int cYear = c.get(Calendar.YEAR);
        int cDay = c.get(Calendar.DAY_OF_YEAR);
        int cHour = c.get(Calendar.HOUR_OF_DAY);
        int cMi = c.get(Calendar.MINUTE);

        // Within one year the day-of-year difference gives whole days, and later days are never
        // lower.
        if (nowYear == cYear) {
            // Three or more calendar days apart is always past the 48-hour window. At exactly two
            // days apart, the window has closed once the time of day reaches the activity's.
            if (nowDay - cDay >= 3) {
                return 0;
            } else if (nowDay - cDay == 2) {
                if (nowHour * 60 + nowMi >= cHour * 60 + cMi) {
                    return 0;
                } else {
                }
            }
        } else {
            // 不在同一年时，两个时间各前移两天后再比较
            Calendar cc = Calendar.getInstance();
            Calendar nnow = Calendar.getInstance();
            // The 48-hour shift is applied to actDate in cc and to the current time in nnow, as in
            // the same-year branch; shifted times still in two years are more than two days
            // apart. The minute fields are not recomputed, as the shift leaves them unchanged.
            cc.setTimeInMillis(actDate - 48 * 60 * 60 * 1000);
            nnow.setTimeInMillis(nnow.getTimeInMillis() - 48 * 60 * 60 * 1000);
            nowDay = nnow.get(Calendar.DAY_OF_YEAR);
            nowHour = nnow.get(Calendar.HOUR_OF_DAY);
            cDay = cc.get(Calendar.DAY_OF_YEAR);
            cHour = cc.get(Calendar.HOUR_OF_DAY);
            // Across a year boundary, 23:00 on a year's last day against 01:00 the next day both
            // shift back into one year one day apart, giving 1440 - 1320 = 120 minutes used and
            // 2760 left.
            if (nnow.get(Calendar.YEAR) != cc.get(Calendar.YEAR) || nowDay - cDay >= 3) {
                return 0;
            } else if (nowDay - cDay == 2) {
                if (nowHour * 60 + nowMi >= cHour * 60 + cMi) {
                    return 0;
                } else {
                }
            }

        }

        // Minutes since the activity; an activity yesterday at 10:00 seen today at 09:30 gives
        // 1440 - 60 + 30 = 1410, so 1470 are left.
        int left = (nowDay - cDay) * 24 * 60 + (nowHour - cHour) * 60 + (nowMi - cMi);
        return 2880 - left;
    }

    /**
     * The filter parameter shadows the field, so callers choose the mode; the filtered mode keeps
     * only the search row, while the unfiltered one adds the label and shop clerk rows.
     */
    public void parseHeaderViews(boolean filter, boolean isShow) {
        arr_enum_headers.clear();
        if (filter) {
            System.out.println("//////////////筛选true");
            arr_enum_headers.add(EnumCustomerAdapter.TYPE_SEARCH);
            // An empty list, or isShow forced true by a failed request, replaces the rows with the
            // empty row; the unfiltered mode keeps the shop clerk row above it.
            if (list.size() <= 0 || isShow) {
                System.out.println("//////////////>0");
                arr_enum_headers.clear();
                arr_enum_headers.add(EnumCustomerAdapter.TYPE_EMPTY);
            }
        } else {
            System.out.println("//////////////筛选false");
            arr_enum_headers.add(EnumCustomerAdapter.TYPE_SEARCH);
            arr_enum_headers.add(EnumCustomerAdapter.TYPE_LABEL);
            arr_enum_headers.add(EnumCustomerAdapter.TYPE_SHOPER);
            if (list.size() <= 0 || isShow) {
                System.out.println("//////////////=0");
                arr_enum_headers.clear();
                arr_enum_headers.add(EnumCustomerAdapter.TYPE_SHOPER);
                arr_enum_headers.add(EnumCustomerAdapter.TYPE_EMPTY);
            }
        }
        if (customerAdapter != null) {
            customerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the adapter only while the fragment is added and after initWidget has set the list
     * view; it captures filter at creation, and later changes go through setFilter.
     */
    public CustomerAdapter getCustomerAdapter() {
        if (isAdded() && customerAdapter == null) {
            customerAdapter = new CustomerAdapter(getActivity(), filter, list, getActivity().getFragmentManager(),
                    customer_list_expandable_lv, arr_enum_headers);
            customer_list_expandable_lv.setAdapter(customerAdapter);
        }
        return customerAdapter;
    }


    /**
     * 2880000 ms is 48 minutes with a tick every 60000 ms. Each tick lowers every model's minute
     * count by one, so counts set by onlineMinutesLeft only fall by 48 before this timer ends.
     */
    private TimeCount time = new TimeCount(2880000, 60000);

    /**
     * Counts down each model's minutes once a minute and redraws the headers each tick; RefreshEL
     * cancels and restarts it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (customerAdapter != null) {
                for (CustomerModel model : list) {
                    int count = model.getM();
                    // Only positive counts are lowered, so a count stops at 0.
                    if (count > 0) {
                        if (count < 1) {
                            model.setM(0);
                        } else {
                            model.setM(count - 1);
                        }
                    }
                }
            }

            // Errors are ignored, e.g. a tick that arrives after the view and adapter were
            // released.
            try {
                parseHeaderViews(filter, false);

            } catch (Exception ex) {

            }
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The timer stops here until the next RefreshEL starts it again.
            time.cancel();
            try {
                parseHeaderViews(filter, false);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
