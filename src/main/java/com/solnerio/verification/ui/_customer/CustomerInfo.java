/*
 * Shows one customer's details, looked up by the "id" string extra, and offers call, SMS and chat
 * buttons plus links to call records, chat history, label setting and the upgrade screens. Each
 * onResume sends a socket request for the customer record and a second one for all labels. The
 * record's response fills the views, stores the model, enables the action buttons, fetches chat
 * history over HTTP when a cookie is present, and starts a minute-by-minute countdown run by the
 * handler. The all-labels request chains into the customer-label request from its NotifyView. The
 * click handlers read ciModel, sysUuid and mchUuid, which only the record response sets, so most
 * clicks depend on that response having arrived.
 */
package com.solnerio.verification.ui._customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.table.CallTable;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.model.chat.history.ChatHistoryModel;
import com.solnerio.verification.model.customer.label.labelModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.http.HttpTaskManger;
import com.solnerio.verification.network.http.SuperParameter;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.CustomerInfoJson;
import com.solnerio.verification.templetset.customer.label.CustomerLabelListJson;
import com.solnerio.verification.templetset.customer.label.labelListJson;
import com.solnerio.verification.tool.CircleImageView;
import com.solnerio.verification.tool.Format;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._msg.CallRecord;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui._msg.chat.ChatRecord;
import com.solnerio.verification.ui.dialog.DialogCallSomeone;
import com.solnerio.verification.ui.label.SetLabel;
import com.solnerio.verification.ui.sendsms.ChooseSMS;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 客户详细信息
 */
public class CustomerInfo extends BaseActivity {

    /**
     * These three action buttons start gray and unclickable in initWidget. Only the customer
     * response can enable them: pan_1 and pan_2 need a phone of exactly 11 characters, and pan_3
     * needs a non-empty fans uuid.
     */
    View pan_1;// 打电话
    View pan_2;// 短信
    View pan_3;// 微聊
    TextView source_channel_tv; // 来源渠道
    TextView customer_name;// 头像名字
    TextView customer_service_remarks_tv; // 业务员备注名
    TextView wechat_nickname_tv;// 微信昵称
    TextView remark_name_tv;// 备注名
    TextView label_tv;// 标签
    TextView area1_tv;// 所在省份
    TextView area2_tv;// 所在地区
    TextView sex_tv;// 性别
    TextView wechat_state_tv;// 微信关注状态
    TextView follow_time_tv; // 关注时间
    TextView lately_act_time_tv;// 最近活跃时间
    TextView customer_obtain_tv; // 客户获得方式
    TextView phone_tv;// 手机号码
    TextView customer_state;// 客户状态
    TextView customer_countdown_tv;// 客户倒计时
    TextView to_store_record_tv; // 到店记录
    TextView call_record_tv; // 通话记录
    View call_record_iv;
    CircleImageView customer_head_pic;
    TextView chat_record_tv;// 聊天记录

    private LinearLayout upgrade_remark_name_ll; // 跳转客户升级页面 升级备注
    private LinearLayout upgrade_phone_ll; // 跳转客户升级页面 升级手机
    private LinearLayout contact_ll; // 下面联系客户的按钮所在的布局
    private LinearLayout signature_ll; // 跳转通话记录按钮
    private LinearLayout upgrade_label_ll; // 跳转设置标签
    private LinearLayout customer_countdown_ll;// 客户倒计时

    /**
     * Customer record from the last successful info response. It is null until that response
     * arrives, and the pan and signature_ll click paths read it.
     */
    CustomerModel ciModel;

    /**
     * Minutes left on the online countdown. onlineMinutesLeft seeds it on each info response, and
     * each handler tick lowers it by one while it is positive.
     */
    long total = 0;
    boolean isNeedCountTime;
    String nickName;// 昵称
    /**
     * Both are filled from the response: the fans uuid and the merchant uuid. The record and
     * upgrade clicks require both to be non-empty and otherwise show customer_date_broken.
     */
    String sysUuid;
    String mchUuid;

    /**
     * Copied from each customer response.
     */
    String cliId;
    String cliCookie;

    /**
     * Message 1 is the countdown tick. While total is positive, each tick lowers it by one,
     * refreshes the text and reposts itself 60000 ms later. At zero it still refreshes the text
     * but stops reposting. Example: total 2 shows "1分", then "0分", then "0分" once more, and the
     * chain ends.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isNeedCountTime = false;
                    if (total <= 0) {
                        isNeedCountTime = false;
                    } else {
                        isNeedCountTime = true;
                        total--;
                    }
                    customer_countdown_tv.setText(getShowTime());
                    if (isNeedCountTime) {
                        handler.sendEmptyMessageDelayed(1, 60000);
                    }
                    break;
            }
        }

    };
    /**
     * Names of every label, appended by requestAllLabelTask and used to filter the customer's own
     * labels. It is not cleared here, so each resume appends the names again; the filter only
     * tests membership.
     */
    List<String> allLabel = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_info_act);
        // With no "id" extra there is nothing to look up. Finishing inside onCreate sends the
        // activity straight to onDestroy, so initWidget and the requests in onResume do not run.
        if (getIntent().getStringExtra("id") == null) {

            show(R.string.pass_data_error);
            finish();
        } else {
            initWidget();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the record and labels are reloaded after any
        // screen started from here closes.
        requestCustomterInfoTask();
        requestAllLabelTask();
    }

    private void initWidget() {
        initTitleBar();
        call_record_iv = findViewById(R.id.call_record_iv);
        signature_ll = (LinearLayout) findViewById(R.id.signature_ll);
        signature_ll.setOnClickListener(this);
        contact_ll = (LinearLayout) findViewById(R.id.contact_ll);
        customer_countdown_ll = (LinearLayout) findViewById(R.id.customer_countdown_ll);
        customer_name = (TextView) findViewById(R.id.customer_name);
        chat_record_tv = (TextView) findViewById(R.id.chat_record_tv);
        customer_state = (TextView) findViewById(R.id.customer_state);
        customer_countdown_tv = (TextView) findViewById(R.id.customer_countdown_tv);
        call_record_tv = (TextView) findViewById(R.id.call_record_tv);
        wechat_nickname_tv = (TextView) findViewById(R.id.wechat_nickname_tv);
        remark_name_tv = (TextView) findViewById(R.id.remark_name_tv);
        label_tv = (TextView) findViewById(R.id.label_tv);
        area1_tv = (TextView) findViewById(R.id.area1_tv);
        area2_tv = (TextView) findViewById(R.id.area2_tv);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        customer_service_remarks_tv = (TextView) findViewById(R.id.customer_service_remarks_tv);
        wechat_state_tv = (TextView) findViewById(R.id.wechat_state_tv);
        customer_obtain_tv = (TextView) findViewById(R.id.customer_obtain_tv);
        source_channel_tv = (TextView) findViewById(R.id.source_channel_tv);
        follow_time_tv = (TextView) findViewById(R.id.follow_time_tv);
        lately_act_time_tv = (TextView) findViewById(R.id.lately_act_time_tv);
        to_store_record_tv = (TextView) findViewById(R.id.to_store_record_tv);
        pan_1 = findViewById(R.id.pan_1);
        pan_2 = findViewById(R.id.pan_2);
        pan_3 = findViewById(R.id.pan_3);
        customer_head_pic = (CircleImageView) findViewById(R.id.customer_head_pic);

        ChangeStatusBarCompat(false, 0);
        // Gray and unclickable is the starting state. The info response decides which buttons
        // become orange and clickable.
        pan_1.setBackgroundResource(R.drawable.fillet_gray_btn_d);
        pan_2.setBackgroundResource(R.drawable.fillet_gray_btn_d);
        pan_3.setBackgroundResource(R.drawable.fillet_gray_btn_d);

        pan_1.setClickable(false);
        pan_2.setClickable(false);
        pan_3.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pan_1:
                // The caller is the current user's unique id and the callee is the customer's fans
                // uuid. The dialog receives them under the "model" argument key.
                CallModel callModel = new CallModel();
                callModel.setCall_unique_id(VApplication.getUserModel().getUsers_unique_id());
                callModel.setWho_to_call(ciModel.getFansUuid());
                DialogCallSomeone callSomeone = DialogCallSomeone.getInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", callModel);
                callSomeone.setArguments(bundle);
                callSomeone.show(getFragmentManager(), null);
                break;
            case R.id.pan_2:
                // Sends the fans uuid and the phone stored in the model, not the text shown in
                // phone_tv.
                context.startActivity(new Intent(context, ChooseSMS.class).putExtra("id", ciModel.getFansUuid()).putExtra("phone", ciModel.getFansPhone()));
                break;
            case R.id.pan_3:
                context.startActivity(new Intent(context, Chat.class).putExtra("customerId", ciModel.getFansUuid()));
                break;
            case R.id.signature_ll:
                // The uuid check comes first and ciModel is checked second. The info response also
                // makes signature_ll unclickable when the local call history is empty.
                if (sysUuid != null && mchUuid != null && sysUuid.length() != 0 && mchUuid.length() != 0) {
                    if (ciModel == null) {
                        show(R.string.pass_data_error);
                        break;
                    }
                    startActivity(new Intent(this, CallRecord.class).putExtra("id", ciModel.getFansUuid()));
                } else {
                    show(R.string.customer_date_broken);
                }
                break;
            case R.id.upgrade_remark_name_ll:
                if (sysUuid != null && mchUuid != null && sysUuid.length() != 0 && mchUuid.length() != 0) {
                    // STATE "0" opens the remark upgrade. The "暂无" placeholder is sent as an empty
                    // string so it is not passed on as a real remark.
                    startActivity(new Intent(this, CustomerUpgrade.class).putExtra("STATE", "0").putExtra("upgrade_remarkname", ("暂无".equals(remark_name_tv.getText().toString())) ? "" : remark_name_tv.getText().toString()).putExtra("sysUuid", sysUuid).putExtra("mchUuid", mchUuid));
                } else {
                    show(R.string.customer_date_broken);
                }
                break;
            case R.id.upgrade_label_ll:
                // This branch has no uuid check, so both extras are null if the info response has
                // not arrived yet.
                startActivity(new Intent(this, SetLabel.class).putExtra("sysUuid", sysUuid).putExtra("mchUuid", mchUuid));
                break;
            case R.id.upgrade_phone_ll:
                if (sysUuid != null && mchUuid != null && sysUuid.length() != 0 && mchUuid.length() != 0) {
                    // STATE "1" opens the phone upgrade. As with the remark, the "暂无" placeholder
                    // shown in phone_tv is sent as an empty string.
                    startActivity(new Intent(this, CustomerUpgrade.class).putExtra("STATE", "1").putExtra("upgrade_phone", ("暂无".equals(phone_tv.getText().toString())) ? "" : phone_tv.getText().toString()).putExtra("sysUuid", sysUuid).putExtra("mchUuid", mchUuid));
                } else {
                    show(R.string.customer_date_broken);
                }
                break;
        }

    }

    /**
     * 获取客户信息
     */
    public void requestCustomterInfoTask() {
        // The "id" extra is sent as the sysUuid of the request.
        final CustomerInfoJson json = new CustomerInfoJson();
        json.setSysUuid(getIntent().getStringExtra("id"));
        // The progress dialog is dismissed in NotifyView.
        showProcess();
        SocketTaskManger task = new SocketTaskManger(CustomerInfo.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                ciModel = json.getModel();
                CustomersTable.getInstance().insertCustomer(json.getModel());
                ImageLoader.getInstance().displayImage(json.getModel().getFansHead(), customer_head_pic, GlobalConfigure.customerOptions);
                // sysUuid comes from the response's fans uuid, not from the id extra. The
                // call-history lookup below and the click checks use this value.
                sysUuid = json.getModel().getFansUuid();
                // 通话记录
                int count = CallTable.getInstance().queryCallHistory(VApplication.getUserModel().getSysUuid(), sysUuid).size();
                call_record_tv.setText(count + "条");
                if (count <= 0) {
                    signature_ll.setClickable(false);
                    call_record_iv.setVisibility(View.GONE);
                } else {
                    signature_ll.setClickable(true);
                    call_record_iv.setVisibility(View.VISIBLE);
                }
                mchUuid = json.getModel().getMchUuid();
                //微信名 昵称
                customer_name.setText(json.getModel().getFansName());
                //客户备注
                customer_service_remarks_tv.setText(json.getModel().getCliRemark());
                // 省份
                area1_tv.setText(json.getModel().getStoreProvince());
                area2_tv.setText(json.getModel().getStoreCity());
                // 性别
                sex_tv.setText(json.getModel().getGender());
                // 手机号
                if (json.getModel().getFansPhone() != null && json.getModel().getFansPhone().length() > 0) {
                    phone_tv.setText(json.getModel().getFansPhone());
                } else {
                    phone_tv.setText("暂无");
                }
                // 备注
                remark_name_tv.setText(json.getModel().getGuiRemark());
                //微信关注状态
                switch (json.getModel().getIsAtt()) {
                    case "0":
                        wechat_state_tv.setText("未关注");
                        break;
                    case "1":
                        wechat_state_tv.setText("已关注");
                        break;
                    default:
                        wechat_state_tv.setText("");
                        break;
                }
                // Codes "1" to "3" map to how the customer was obtained; any other string shows
                // blank.
                switch (json.getModel().getFansMode()) {
                    case "1":
                        customer_obtain_tv.setText("客户主动选择");
                        break;
                    case "2":
                        customer_obtain_tv.setText("系统分配粉丝");
                        break;
                    case "3":
                        customer_obtain_tv.setText("店员主动拉粉");
                        break;
                    default:
                        customer_obtain_tv.setText("");
                        break;
                }
                //来源渠道
                switch (json.getModel().getChannel()) {
                    case "1":
                        source_channel_tv.setText("PC站聊天页面");
                        break;
                    case "2":
                        source_channel_tv.setText("M站聊天页面");
                        break;
                    case "3":
                        source_channel_tv.setText("微信");
                        break;
                    default:
                        source_channel_tv.setText("");
                        break;
                }

                follow_time_tv.setText(json.getModel().getAttDateStr());
                lately_act_time_tv.setText(json.getModel().getActDateStr());
                // Only the model's phone is tested here, so the "暂无" placeholder set above has no
                // effect. Any length other than 11, including empty, keeps call and SMS disabled.
                if (json.getModel().getFansPhone() != null && json.getModel().getFansPhone().length() == 11) {
                    pan_1.setBackgroundResource(R.drawable.fillet_orange_btn);
                    pan_2.setBackgroundResource(R.drawable.fillet_orange_btn);
                    pan_1.setClickable(true);
                    pan_2.setClickable(true);
                } else {
                    pan_1.setBackgroundResource(R.drawable.fillet_gray_btn_d);
                    pan_2.setBackgroundResource(R.drawable.fillet_gray_btn_d);
                    pan_1.setClickable(false);
                    pan_2.setClickable(false);
                }
                // Chat needs the customer's fansUuid, which is passed to Chat when the button is
                // tapped.
                if (json.getModel().getFansUuid() != null && json.getModel().getFansUuid().length() != 0) {
                    pan_3.setBackgroundResource(R.drawable.fillet_orange_btn);
                    pan_3.setClickable(true);
                } else {
                    pan_3.setBackgroundResource(R.drawable.fillet_gray_btn_d);
                    pan_3.setClickable(false);
                }
                // With no cookie the chat history is not requested, and chat_record_tv keeps
                // whatever text it already has.
                if (json.getModel().getCliCookie() != null && json.getModel().getCliCookie().length() != 0) {
                    getChatMsgHistoryFromNet(json.getModel().getCliCookie());
                }

                // Picks the display name as the remark, then the fans name, then the record id.
                // Empty strings and the literal "null" count as missing. Example: remark "null"
                // and fans name "Amy" give "Amy".
                if (json.getModel().getGuiRemark() != null && json.getModel().getGuiRemark().length() > 0 && !json.getModel().getGuiRemark().equals("null")) {
                    nickName = json.getModel().getGuiRemark();
                } else if (json.getModel().getFansName() != null && json.getModel().getFansName().length() > 0 && !json.getModel().getFansName().equals("null")) {
                    nickName = json.getModel().getFansName();
                } else {
                    nickName = json.getModel().getId();
                }
                CustomerInfo.this.setTitle(nickName);
                // Overwrites the fans name written to customer_name earlier in this method.
                customer_name.setText(nickName);
                String fansName = json.getModel().getFansName();
                if (fansName != null && fansName.length() > 0 && !fansName.equals("null")) {
                    wechat_nickname_tv.setText(fansName);
                } else {
                    wechat_nickname_tv.setText("暂无");
                }
                // 客户状态
                Calendar c = Calendar.getInstance();
                // 172800000 ms is 48 hours. A customer active 47 hours ago shows online, and one
                // never active (actDate 0) shows offline. The offline branch hides the countdown
                // row, and nothing here shows it again.
                if (0 != json.getModel().getActDate() && c.getTimeInMillis() - json.getModel().getActDate() < 172800000) {
                    customer_state.setText("(在线)");
                } else {
                    customer_state.setText("(离线)");
                    customer_countdown_ll.setVisibility(View.GONE);
                }
                // The countdown is seeded from the activity time, and the first tick is sent right
                // away so the text appears without a one-minute delay, in place of a tick still
                // queued from an earlier resume. That first tick already takes one minute off.
                total = onlineMinutesLeft(json.getModel().getActDate());
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
                cliId = json.getModel().getCliId();
                cliCookie = json.getModel().getCliCookie();
                CustomersTable.getInstance().insertCustomer(json.getModel());
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                // Unlike the label requests, a failure here closes the screen, because there is no
                // record to show.
                show(errorMsg);
                finish();
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }

            @Override
            public void NotifyView(String command) {
                dismissProcess();
            }
        });

    }

    /**
     * Formats total as minutes under one hour and as hours plus minutes from 60 up. Example: 45
     * gives "45分", 60 gives "1时0分", and 125 gives "2时5分".
     */
    public String getShowTime() {
        return total < 60 ? total + "分" : total / 60 + "时" + total % 60 + "分";
    }

    /**
     * 获取客户聊天记录
     */
    public void getChatMsgHistoryFromNet(final String sender) {
        SuperParameter parameter = new SuperParameter();
        // The customer's cookie is sent as the sender parameter.
        parameter.setCheckEmptyParameter("sender", sender);
        String url = Constant.CHATMSG_HISTORY_HEAD + Constant.CHATMSG_HISTORY;
        new HttpTaskManger(this, url, parameter).setPost(false).run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                // The response body is parsed with fastjson. An empty list leaves the text at zero
                // records and makes it unclickable.
                final ChatHistoryModel model = JSONObject.parseObject(message, ChatHistoryModel.class);
                if (model.getList().size() == 0) {
                    chat_record_tv.setText("与客户有0条聊天记录 >>");
                    chat_record_tv.setClickable(false);
                } else {
                    chat_record_tv.setText("与客户有" + model.getList().size() + "条聊天记录 >>");
                    // Each response installs a new listener. ciModel and nickName are read when
                    // the user clicks, not when the listener is created.
                    chat_record_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The customername extra carries the sender cookie, not a display
                            // name.
                            startActivity(new Intent(CustomerInfo.this, ChatRecord.class).putExtra("model", model).putExtra("customername", sender).putExtra("customerPhone", ciModel.getFansPhone()).putExtra("customerRecordId", ciModel.getCliId()).putExtra("nickname", nickName).putExtra("customerId", ciModel.getSysUuid()));
                        }
                    });
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                show(errorMsg);
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                dismissProcess();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the chain, so the handler does not touch the views after
        // destroy.
        isNeedCountTime = false;
        handler.removeMessages(1);
    }

    /**
     * 计算客户离线前剩余的分钟数
     *
     * @return 剩余分钟数
     */
    public int onlineMinutesLeft(long actDate) {
        // Returns what is left of a 2880-minute (48-hour) window that starts at actDate. It is
        // zero when actDate is 0 or when the day difference is 3 or more.
        int minutesLeft = 0;
        Calendar c = Calendar.getInstance();
        if (0 != actDate) {
            // The code treats the difference of the dateToInt values as a count of days and
            // compares the dateToInt2 values as times of day.
            int nowDate = Format.dateToInt(c.getTimeInMillis());
            int nowTime = Format.dateToInt2(c.getTimeInMillis());
            int nowHour = Format.getHour(c.getTimeInMillis());
            int nowM = Format.getMinute(c.getTimeInMillis());
            int date = Format.dateToInt(actDate);
            int time = Format.dateToInt2(actDate);
            int hour = Format.getHour(actDate);
            int m = Format.getMinute(actDate);
            if (nowDate - date < 3) {
                // On the second day back, there is time left only while the current time of day is
                // earlier than the activity time. Days 0 and 1 always compute a remainder.
                if (nowDate - date != 2 || nowTime < time) {
                    // Elapsed minutes are days × 1440 + hour difference × 60 + minute difference.
                    // Example: activity at 10:30 and now at 09:00 the next day gives 1440 − 60 −
                    // 30 = 1350 elapsed, so 1530 minutes are left.
                    minutesLeft = 2880 - ((nowDate - date) * 24 * 60 + (nowHour - hour) * 60 + (nowM - m));
                }

            }

        }
        return minutesLeft;
    }

    /**
     * 获取所有标签
     */
    public void requestAllLabelTask() {
        // The result only fills allLabel; nothing is shown from it directly.
        final labelListJson json = new labelListJson();
        SocketTaskManger task = new SocketTaskManger(CustomerInfo.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                for (labelModel m : json.getList()) {
                    allLabel.add(m.getCliLabel());
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                show(errorMsg);
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                // The customer's labels are requested only after this request finishes, so on
                // success allLabel is already filled when they are filtered.
                requestCustomerLabelTask();
                dismissProcess();
            }
        });
    }

    /**
     * 获取客户标签
     */
    public void requestCustomerLabelTask() {
        final CustomerLabelListJson json = new CustomerLabelListJson();
        // The "id" extra is sent as the fansUuid here, while the info request sends it as the
        // sysUuid.
        json.setFansUuid(getIntent().getStringExtra("id"));
        SocketTaskManger task = new SocketTaskManger(CustomerInfo.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                String label = "";
                for (labelModel m : json.getList()) {
                    // Keeps only non-empty names that appear in the full label list, each preceded
                    // by a comma.
                    if (allLabel.contains(m.getCliLabel()) && m.getCliLabel() != null && m.getCliLabel().length() > 0) {
                        label += "," + m.getCliLabel();
                    }
                }
                // Removes the single leading comma. Example: labels A and B build ",A,B", which
                // becomes "A,B". With no matching labels the text stays empty.
                if (label.startsWith(",")) {
                    label = label.replaceFirst(",", "");
                }

                // The limit is counted in chars. Example: a 12-char string becomes its first 10
                // chars plus "...", 13 chars in all.
                if (label.length() > 10) {
                    label = label.substring(0, 10);
                    label += "...";
                }
                label_tv.setText(label);
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                show(errorMsg);
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                dismissProcess();
            }
        });
    }


    /**
     * Returns the string's byte length in the given charset divided by two and rounded up.
     * Example: "abc" is 3 bytes, giving 2, and in GBK "ab中" is 4 bytes, giving 2. An unknown
     * charset falls back to the char count.
     */
    public int calculationByteLength(String str, String charsetName) {
        int length = 0;
        try {
            length = (int) Math.ceil(Double.parseDouble(str.getBytes(charsetName).length + "") / 2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            length = str.length();
        }
        return length;
    }

    /**
     * Decodes the first j bytes as GBK without splitting a two-byte character. It counts the run
     * of negative (high-bit) bytes that ends at index j − 1. An odd count means the last byte is
     * the lead byte of a cut character, so that byte is dropped. Example: "a" followed by a
     * two-byte character with j = 2 gives a count of 1, so only "a" is decoded. A j of 0 gives an
     * empty string.
     */
    public String cutByteByGBK(byte[] buf, int j) throws IOException {
        int count = 0;
        for (int i = j - 1; i >= 0; i--) {
            if (buf[i] < 0) {
                count++;
            } else {
                break;
            }
        }
        String newStr = null;
        if (count % 2 == 0) {
            newStr = new String(buf, 0, j, "GBK");
        } else {
            newStr = new String(buf, 0, j - 1, "GBK");
        }
        return newStr;

    }

    /**
     * 根据字节截串
     *
     * @param str 要截取的字串
     * @param len 截取的长度（汉字为2个字节)
     * @return 返回字串
     */
    public static String toLength(String str, int len) {
        if (str == null) {
            return null;
        }
        if (len <= 0) {
            return "";
        }
        try {
            // A string whose GBK length fits within len is returned unchanged. An encoding error
            // is swallowed, and the code goes on to truncate.
            if (str.getBytes("GBK").length <= len) {
                return str;
            }
        } catch (Exception e) {
        }
        StringBuffer buff = new StringBuffer();
        int index = 0;
        char c;
        // ASCII chars cost one byte and all other chars cost two. Each char is appended before the
        // loop checks the budget, so a two-byte char can overshoot by one. Example: "ab中文" with
        // len 3 gives "ab中...".
        while (len > 0) {
            c = str.charAt(index);
            if (c < 128) {
                len--;
            } else {
                len--;
                len--;
            }
            buff.append(c);
            index++;
        }
        // The ellipsis is added only when the text was cut, since strings that fit were returned
        // above.
        buff.append("...");
        return buff.toString();
    }

}
