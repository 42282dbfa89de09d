/*
 * A fragment with two panes, a pull-to-refresh list of chat rooms and a call-log list, plus a
 * banner shown while the network is down. Room data moves from RoomTable into the shared rooms
 * list. Every refresh path posts a message to mHandler, which reloads or clears the rooms, passes
 * them to the CustomerMsg adapter and ends the pull-to-refresh spinner. The call log is loaded
 * from CallTable into callList when the view is created and again on each resume. A connectivity
 * receiver registered in onCreateView and unregistered in onDestroyView toggles the banner.
 */
package com.solnerio.verification.ui._msg;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.msg.CallLog;
import com.solnerio.verification.adapter.msg.CustomerMsg;
import com.solnerio.verification.broadcastreceiver.NetStateChangeBroadCastReciver;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.db.dbmodel.RoomModel;
import com.solnerio.verification.db.table.CallTable;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.db.table.RoomTable;
import com.solnerio.verification.element.State;
import com.solnerio.verification.listener.CustomerRefreshUI;
import com.solnerio.verification.listener.NetStateListener;
import com.solnerio.verification.ui.BaseFragment;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui.search.SearchCustomerHistory;
import com.solnerio.verification.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgStub extends BaseFragment implements CustomerRefreshUI {

    View title_right_fl, title_left_iv;
    ListView call_log_lv, lv;
    Button customer_msg_list_btn;
    Button customer_call_list_btn;
    View mask_no_content;
    LinearLayout title_ll;
    ViewSwitcher vs;
    CustomerMsg customerMsg;
    CallLog callLog;
    BroadcastReceiver receiver;
    View net_state;
    FrameLayout fl;
    private LayoutInflater inflater;

    /**
     * Entries shown by callLog; onResume clears and refills this same instance.
     */
    ArrayList<CallModel> callList = new ArrayList<CallModel>();

    /**
     * Message code: re-query the rooms and push them to the adapter.
     */
    private final int UPDATE_CHAT_ROOMS = 0x1;
    /**
     * Message code: push an empty room list to the adapter.
     */
    private final int CLEAR_CHAT_ROOMS = 0x2;
    /**
     * Rooms shown in the message pane; shared by the refresh paths and the handler.
     */
    private List<RoomModel> rooms = new ArrayList<RoomModel>();
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the fragment, and messages run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CHAT_ROOMS:
                    // This case queries RoomTable itself, so whatever the caller put into rooms is
                    // replaced here; the adapter is updated only when the query returns at least
                    // one room.
                    rooms.clear();
                    rooms.addAll(RoomTable.getInstance().findAllRooms(VApplication.getUserModel().getUsers_unique_id()));
                    if (rooms != null && rooms.size() > 0) {
                        customerMsg.Update(rooms);
                    }
                    // The spinner is ended for every trigger, not only for a pull.
                    customer_msg_lv.onRefreshComplete();
                    break;
                case CLEAR_CHAT_ROOMS:
                    rooms.clear();
                    // An empty list is handed to the adapter.
                    customerMsg.Update(rooms);
                    customer_msg_lv.onRefreshComplete();
                    break;
            }
        }
    };

    PullToRefreshListView customer_msg_lv;
    /**
     * searchHeader becomes a list header; emptyHeader is handed to CustomerMsg.
     */
    View searchHeader, emptyHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.msg_stub_fmt, null);

        vs = (ViewSwitcher) view.findViewById(R.id.vs);
        title_ll = (LinearLayout) view.findViewById(R.id.title_ll);
        customer_msg_list_btn = (Button) view.findViewById(R.id.customer_msg_list_btn);
        net_state = view.findViewById(R.id.net_state);
        customer_call_list_btn = (Button) view.findViewById(R.id.customer_call_list_btn);
        mask_no_content = view.findViewById(R.id.mask_no_content2);
        customer_msg_list_btn.setOnClickListener(this);
        customer_call_list_btn.setOnClickListener(this);

        title_right_fl = view.findViewById(R.id.title_right_fl);
        title_left_iv = view.findViewById(R.id.title_left_iv);
        title_right_fl.setVisibility(View.INVISIBLE);

        customer_msg_lv = (PullToRefreshListView) view.findViewById(R.id.customer_msg_lv);
        customer_msg_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        customer_msg_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        customer_msg_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        customer_msg_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        setViewPadding(title_ll);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchHeader = getActivity().getLayoutInflater().inflate(R.layout.view_search, customer_msg_lv, false);
        searchHeader.setLayoutParams(layoutParams);
        // Screen height minus 268 dp converted to pixels; for example, if dip2px gives 804 px on a
        // 1920 px display, the empty header is 1116 px tall.
        int height = ToolUtil.getDisplayHeight(getActivity()) - ToolUtil.dip2px(getActivity(), 268);
        AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        emptyHeader = getActivity().getLayoutInflater().inflate(R.layout.view_no_msg, customer_msg_lv, false);
        emptyHeader.setLayoutParams(layoutParams2);

        // A pull from the top reloads the rooms through the handler; onPullUpToRefresh does
        // nothing.
        customer_msg_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                                                 @Override
                                                 public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                                                     List<RoomModel> stored = RoomTable.getInstance().findAllRooms(VApplication.getUserModel().getUsers_unique_id());
                                                     if (null != stored && stored.size() != 0) {
                                                         rooms.clear();
                                                         rooms.addAll(stored);
                                                         mHandler.sendEmptyMessage(UPDATE_CHAT_ROOMS);
                                                     } else {
                                                         mHandler.sendEmptyMessage(CLEAR_CHAT_ROOMS);
                                                     }
                                                 }

                                                 @Override
                                                 public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                                                 }
                                             }
        );
        lv = customer_msg_lv.getRefreshableView();
        lv.addHeaderView(searchHeader);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                      @Override
                                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                          // Positions include header views; only position 1 opens
                                          // the search history screen.
                                          switch (position) {
                                              case 1:
                                                  startActivity(new Intent(getActivity(), SearchCustomerHistory.class));
                                                  break;
                                          }
                                      }
                                  }
        );
        // click opens the chat for a room; remove asks the host to update its unread count, which
        // casts the activity to HomePage111, so hosting this fragment anywhere else throws
        // ClassCastException on removal.
        customerMsg = new CustomerMsg(getActivity(), lv, emptyHeader,
                new CustomerMsg.IOnClickInterface() {
                    @Override
                    public void click(RoomModel room) {
                        startRoom(room);
                    }

                    @Override
                    public void remove(RoomModel room) {
                        ((HomePage111) getActivity()).setUnreadMsg();
                    }
                });
        lv.setAdapter(customerMsg);

        // Initial load: rooms is set to the queried list itself, not a copy, and the UPDATE
        // message then queries again.
        List<RoomModel> stored = RoomTable.getInstance().findAllRooms(VApplication.getUserModel().getUsers_unique_id());
        if (null != stored && stored.size() != 0) {
            rooms = stored;
            mHandler.sendEmptyMessage(UPDATE_CHAT_ROOMS);
        } else {
            mHandler.sendEmptyMessage(CLEAR_CHAT_ROOMS);
        }
        call_log_lv = (ListView) view.findViewById(R.id.call_log_lv);
        // The call log is loaded once here, before the adapter is created.
        callList.addAll(CallTable.getInstance().queryCallHistorySynopsisTable(VApplication.getUserModel().getSysUuid()));
        // CallLog receives the list, its list view, the activity's fragment manager and the
        // no-content mask view.
        callLog = new CallLog(getActivity(), callList, call_log_lv, getActivity().getFragmentManager(), mask_no_content);
        callLog.notifyDataSetChanged();
        call_log_lv.setAdapter(callLog);
        // Starts on the message pane.
        ResetBtnBg(0);

        // The banner is hidden only for the CONNECTED state; any other state shows it.
        receiver = new NetStateChangeBroadCastReciver(new NetStateListener() {
            @Override
            public void NetState(boolean on, NetworkInfo.State mState, String type) {
                if (NetworkInfo.State.CONNECTED == mState) {
                    net_state.setVisibility(View.GONE);
                } else {
                    net_state.setVisibility(View.VISIBLE);
                }
            }
        });

        // Listens for Wi-Fi state, network state and general connectivity changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered with the activity; onDestroyView unregisters the same receiver, so the two
        // calls stay paired per view.
        getActivity().registerReceiver(receiver, filter);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_msg_list_btn:
                ResetBtnBg(0);
                break;
            case R.id.customer_call_list_btn:
                ResetBtnBg(1);
                break;
        }
    }

    /**
     * Page 0 selects the message pane; any other value selects the call pane. The selected button
     * gets primary-colour text and its selected drawable, and the panes are switched through child
     * visibility instead of the ViewSwitcher's displayed child.
     */
    public void ResetBtnBg(int page) {
        if (page == 0) {
            customer_msg_list_btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            customer_msg_list_btn.setBackgroundResource(R.drawable.selected_msg_list_btn);
            customer_call_list_btn.setTextColor(Color.WHITE);
            customer_call_list_btn.setBackgroundResource(R.drawable.call_list_bg);
            vs.getChildAt(1).setVisibility(View.GONE);
            vs.getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            customer_msg_list_btn.setTextColor(Color.WHITE);
            customer_msg_list_btn.setBackgroundResource(R.drawable.msg_list_bg);
            customer_call_list_btn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            customer_call_list_btn.setBackgroundResource(R.drawable.selected_call_list_btn);
            vs.getChildAt(0).setVisibility(View.GONE);
            vs.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the whole window's alpha; 1f restores full opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Restores the window to full opacity when a popup closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Opens Chat with the room's element id under the "customerId" extra.
     */
    private void startRoom(RoomModel chatRoom) {
        Intent intent = new Intent(getActivity(), Chat.class);
        intent.putExtra("customerId", chatRoom.getElement_unique_id());

        startActivity(intent);
    }

    /**
     * Ignores the message argument; any incoming message triggers a full room reload.
     */
    public void receiveMessage(IMMsgModel imMsgModel) {
        mHandler.sendEmptyMessage(UPDATE_CHAT_ROOMS);
    }

    /**
     * Reloads the call log and the rooms, then sets the banner from State.netState, where 0 hides
     * it and any other value shows it.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<RoomModel> stored = RoomTable.getInstance().findAllRooms(VApplication.getUserModel().getUsers_unique_id());
        callList.clear();
        callList.addAll(CallTable.getInstance().queryCallHistorySynopsisTable(VApplication.getUserModel().getSysUuid()));
        callLog.notifyDataSetChanged();
        if (null != stored && stored.size() != 0) {
            rooms.clear();
            rooms.addAll(stored);
            mHandler.sendEmptyMessage(UPDATE_CHAT_ROOMS);
        } else {
            mHandler.sendEmptyMessage(CLEAR_CHAT_ROOMS);
        }
        // Uses the stored state because the receiver only reports changes that happen while it is
        // registered.
        if (State.netState == 0) {
            net_state.setVisibility(View.GONE);
        } else {
            net_state.setVisibility(View.VISIBLE);
        }
        RefreshRedPoint();
    }

    /**
     * Reloads the rooms only when the fragment becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            List<RoomModel> stored = RoomTable.getInstance().findAllRooms(VApplication.getUserModel().getUsers_unique_id());
            if (null != stored && stored.size() != 0) {
                rooms.clear();
                rooms.addAll(stored);
                mHandler.sendEmptyMessage(UPDATE_CHAT_ROOMS);
            } else {
                mHandler.sendEmptyMessage(CLEAR_CHAT_ROOMS);
            }
        }
    }

    /**
     * Public entry point for other code to run the same room reload.
     */
    public void refreshFmt() {
        List<RoomModel> stored = RoomTable.getInstance().findAllRooms(VApplication.getUserModel().getUsers_unique_id());
        if (null != stored && stored.size() != 0) {
            rooms.clear();
            rooms.addAll(stored);
            mHandler.sendEmptyMessage(UPDATE_CHAT_ROOMS);
        } else {
            mHandler.sendEmptyMessage(CLEAR_CHAT_ROOMS);
        }
    }

    /**
     * Saves the updated customer to CustomersTable before the adapter redraws.
     */
    @Override
    public void onCustomerRefreshUI(CustomerModel customerModel) {
        CustomersTable.getInstance().insertCustomer(customerModel);
        customerMsg.notifyDataSetChanged();
    }

    public void RefreshRedPoint() {
    }
}
