/*
 * Shows a paged list of message templates for the customer whose id arrives in the "openid" extra,
 * lets the user pick one, and sends it through the socket task layer. The first page
 * (requestOfflineModelTask) builds a new adapter, and pull-to-refresh rebuilds it. Load-more
 * (requestMoreOfflineModels) appends later pages to that adapter and moves pageNum back when a
 * page comes back empty. The send button sends the adapter's selected row, and a clean reply ends
 * the activity with the sent text and send time as a RESULT_OK result. The adapter, the last
 * response, the page counter and the sent values are shared by these callbacks.
 */
package com.solnerio.verification.ui._msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solnerio.verification.R;
import com.solnerio.verification.adapter.msg.OfflineMsgAdapter;
import com.solnerio.verification.model.chat.OffLineMOdel;
import com.solnerio.verification.model.chat.msg.SendOffLineMOdel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.msg.OfflineMsgTemplet;
import com.solnerio.verification.templetset.msg.SendOfflineMsgTemplet;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.views.xlistview.XListView;

/**
 * 离线消息列表页
 */
public class OffLineSmsActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Customer id read from the launching intent; it is the customer for both list requests and
     * for the send.
     */
    private String openId;
    private XListView offline_sms_lv;
    /**
     * Replaced by every first-page load; the row taps, the send path and load-more all read from
     * whichever adapter is current.
     */
    OfflineMsgAdapter adapter;
    private Button btn_ok;
    View title_all;
    /**
     * Last list response, overwritten by first-page and load-more replies alike, so the row-tap
     * check uses the newest page's weekly flag.
     */
    OffLineMOdel data;
    /**
     * Template text of the row being sent, kept so finishData can hand it back to the caller.
     */
    String sentContent;
    /**
     * Send time from the reply, or 0 when it cannot be parsed; also handed back by finishData.
     */
    long sendTime;
    // 页码
    private int pageNum = 0;
    // 每页数量
    private int pageSize = 5;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_sms_ac);
        // Stays null if the caller did not put the extra; the value is passed on to the request
        // unchanged.
        openId = getIntent().getStringExtra("openid");

        initWidget();
        requestOfflineModelTask(openId);
    }

    private void initWidget() {
        title_all = findViewById(R.id.title_all);
        setViewPadding(title_all);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_ok = (Button) findViewById(R.id.btn_right_fl1);
        btn_ok.setOnClickListener(this);
        // Nothing is selected yet; the adapter turns the button on once a row is.
        btn_ok.setClickable(false);
        btn_ok.setBackgroundResource(R.drawable.fillet_gray_btn_d);
        //跟随系统状态栏变色
        ChangeStatusBarCompat(false, 0);

        offline_sms_lv = (XListView) findViewById(R.id.offline_sms_lv);
        // Loading more waits for the first page, which turns it on when the page is full.
        offline_sms_lv.setPullLoadEnable(false);
        offline_sms_lv.setPullRefreshEnable(true);
        offline_sms_lv.setXListViewListener(this);
        offline_sms_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表首项为下拉头部，下标需减一
                if (position > 0 && position <= adapter.getCount() && data.isCanSendThisWeek()) {
                    // The adapter index is one less than the list position because the pull-down
                    // header takes position 0; a tap on the header or the footer keeps the selection.
                    adapter.setSelectIndex(position - 1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_fl:
                finish();
                break;
            case R.id.btn_right_fl1:
                // The button takes clicks only while a row is selected, so the index is a row's.
                sendSelectIndex(adapter.getSelectIndex());
                break;

        }
    }

    /**
     * Reads the template id and text of the row at position from the adapter's list, sends the id
     * with the customer id, and waits for the callback.
     */
    private void sendSelectIndex(int position) {
        showProcess(R.layout.loading_process_offline);
        final SendOfflineMsgTemplet json = new SendOfflineMsgTemplet();
        json.setTemplateId(adapter.getData().get(position).getTemplateId());
        json.setCustomerOpenId(openId);
        sentContent = adapter.getData().get(position).getAppTemplateContent();
        SocketTaskManger task = new SocketTaskManger(OffLineSmsActivity.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                // The parsed reply is read back from the template object after the task reports
                // success.
                final SendOffLineMOdel reply = json.getRealData();
                if (reply != null && reply.getErrorMsg() == null && reply.getErrorCode() == null) {
                    try {
                        // A null or non-numeric send time makes parseLong throw, so the catch
                        // stores 0 rather than aborting the result.
                        sendTime = Long.parseLong(reply.getSendTime());
                    } catch (Exception e) {
                        sendTime = 0L;
                    }
                    // Reached only when the reply has neither an error code nor an error message;
                    // otherwise the screen stays open with no message.
                    finishData();
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                Toast.makeText(OffLineSmsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                // Hides the loading view shown at the start of sendSelectIndex.
                dismissProcess();
            }
        });
    }

    /**
     * Puts the sent text under "show_str" and the time under "sendTime", sets RESULT_OK and
     * closes, so the caller gets both in its result intent.
     */
    private void finishData() {
        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("show_str", sentContent);
        b.putLong("sendTime", sendTime);
        it.putExtras(b);
        setResult(RESULT_OK, it);
        this.finish();
    }

    /**
     * Only params[0] is read, as the customer id.
     */
    public void requestOfflineModelTask(String... params) {
        showProcess();
        final OfflineMsgTemplet json = new OfflineMsgTemplet();
        json.setCustomerOpenId(params[0]);
        // 添加每页数量参数
        json.setPageSize(pageSize);
        SocketTaskManger task = new SocketTaskManger(OffLineSmsActivity.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                data = (OffLineMOdel) json.getRealData();
                if (data != null && data.getErrorCode() == null && data.getErrorMsg() == null) {
                    boolean isCanSend = data.isCanSendThisWeek();
                    if (!isCanSend) {
                        tv_title.setText("您本周已经给该客户发送过模板消息，不能再发送了哦。");
                    }
                    // A new adapter drops any rows appended by earlier load-more calls; it also
                    // gets btn_ok so it can enable the button when a row is selected.
                    adapter = new OfflineMsgAdapter(OffLineSmsActivity.this, data.getGreetings(), isCanSend, btn_ok);
                    offline_sms_lv.setAdapter(adapter);
                    // With pageSize 5, a first page of 5 rows turns loading more on, and a page of
                    // 3 rows turns it off.
                    if (adapter.getCount() < pageSize) {
                        offline_sms_lv.setPullLoadEnable(false);
                    } else {
                        offline_sms_lv.setPullLoadEnable(true);
                    }
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                Toast.makeText(OffLineSmsActivity.this, command + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                dismissProcess();
                // Ends whichever pull gesture started the request, refresh or load-more.
                onLoad();
            }
        });

    }

    /**
     * This asks for page pageNum and appends to the current adapter, which the first page created
     * before it turned loading more on.
     */
    public void requestMoreOfflineModels(String customerOpenId) {
        showProcess();
        final OfflineMsgTemplet json = new OfflineMsgTemplet();
        json.setCustomerOpenId(customerOpenId);
        // 设置页码为当前页码
        json.setPageNum(pageNum);
        // 添加每页数量参数
        json.setPageSize(pageSize);
        SocketTaskManger task = new SocketTaskManger(OffLineSmsActivity.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                // The same response type as the first page; the weekly flag and the title text are
                // updated from each page.
                data = (OffLineMOdel) json.getRealData();
                if (data != null && data.getErrorCode() == null && data.getErrorMsg() == null) {
                    boolean isCanSend = data.isCanSendThisWeek();
                    if (!isCanSend) {
                        tv_title.setText("您本周已经给该客户发送过模板消息，不能再发送了哦。");
                    }
                    if (data.getGreetings() != null) {
                        // A short page (fewer than 5 rows) or a null list means there is nothing
                        // more to fetch, so loading more is turned off.
                        if (data.getGreetings().size() < pageSize) {
                            offline_sms_lv.setPullLoadEnable(false);
                        } else {
                            offline_sms_lv.setPullLoadEnable(true);
                        }
                    } else {
                        offline_sms_lv.setPullLoadEnable(false);
                    }

                    // 将数据添加到原有list
                    if (data.getGreetings() != null) {
                        for (int i = 0; i < data.getGreetings().size(); i++) {
                            // New rows are added to the list that adapter.getData() returns, and
                            // notifyDataSetChanged below redraws them.
                            adapter.getData().add(data.getGreetings().get(i));
                        }
                    }
                    if (adapter.getData().size() > 0) {
                    }
                    // Example: pageNum is 2 and the reply is empty, so it goes back to 1 and the
                    // next pull asks for page 2 again.
                    if (data.getGreetings() == null || data.getGreetings().size() == 0) {
                        //加载无更多数据时，页码回退
                        pageNum--;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                Toast.makeText(OffLineSmsActivity.this, command + errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                dismissProcess();
                onLoad();
            }
        });
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // 还原分页数据
        pageNum = 0;
        // 获取头数据
        requestOfflineModelTask(openId);
    }

    // 上拉加载更多数据
    @Override
    public void onLoadMore() {
        // 添加页码
        pageNum++;
        // 获取尾部数据
        requestMoreOfflineModels(openId);
    }

    /**
     * Stops both the refresh and the load-more indicators, since callers share this one finish
     * step, and labels the refresh time "刚刚".
     */
    private void onLoad() {
        offline_sms_lv.stopRefresh();
        offline_sms_lv.stopLoadMore();
        offline_sms_lv.setRefreshTime("刚刚");
    }
}
