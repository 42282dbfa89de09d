/*
 * An activity that shows one customer's call history as date groups in an expandable list, under a
 * customer card and three contact buttons. onCreate reads the customer id from the intent and
 * binds an adapter over the shared lists field. Each onResume queries CallTable, buckets the
 * records by date in a TreeMap and refills lists newest-first before notifying the adapter.
 * onCustomerRefreshUI styles the contact buttons and stores the customer in ciModel, which the
 * pan_1 to pan_3 click cases read, so those cases need that callback to have run first.
 */
package com.solnerio.verification.ui._msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.adapter.customer.CallRecordList;
import com.solnerio.verification.db.dbmodel.CallModel;
import com.solnerio.verification.db.dbmodel.CallRecordTime;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.table.CallTable;
import com.solnerio.verification.element.GlobalConfigure;
import com.solnerio.verification.listener.CustomerRefreshUI;
import com.solnerio.verification.tool.CircleImageView;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._customer.CustomerInfo;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui.dialog.DialogCallSomeone;
import com.solnerio.verification.ui.sendsms.ChooseSMS;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CallRecord extends BaseActivity implements CustomerRefreshUI {

    ExpandableListView call_record_el;
    CircleImageView customer_head_pic;
    LinearLayout card_ll;
    /**
     * Date groups handed to the adapter; onResume clears and refills this same instance rather
     * than reassigning it, then notifies the adapter.
     */
    List<ArrayList<CallRecordTime>> lists = new ArrayList<>();
    /**
     * Flat call records from the most recent query, cleared and reloaded on each resume before
     * being grouped.
     */
    ArrayList<CallRecordTime> list = new ArrayList<>();

    /**
     * Customer id from the "id" extra; used as the CallTable query key and forwarded to
     * CustomerInfo.
     */
    String id;
    /**
     * Assigned only in onCustomerRefreshUI; the pan_1, pan_2 and pan_3 click cases dereference it.
     */
    CustomerModel ciModel;
    CallRecordList callRecordList;
    TextView customer_name;
    TextView customer_countdown_tv;
    LinearLayout customer_countdown_ll;

    TextView customer_state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_record_act);
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        initContactCustomerPan();
        setTitle("拨打记录");

        customer_head_pic = (CircleImageView) findViewById(R.id.customer_head_pic);
        call_record_el = (ExpandableListView) findViewById(R.id.call_record_el);
        card_ll = (LinearLayout) findViewById(R.id.card_ll);
        customer_countdown_ll = (LinearLayout) findViewById(R.id.customer_countdown_ll);
        customer_name = (TextView) findViewById(R.id.customer_name);
        customer_countdown_tv = (TextView) findViewById(R.id.customer_countdown_tv);
        customer_state = (TextView) findViewById(R.id.customer_state);

        card_ll.setOnClickListener(this);

        id = getIntent().getStringExtra("id");

        // The adapter and the refresh listener are set up only when a non-empty id was passed;
        // otherwise an error is shown and the activity finishes.
        if (id != null && id.length() > 0) {
            callRecordList = new CallRecordList(this, lists, call_record_el);
            call_record_el.setAdapter(callRecordList);
            call_record_el.setGroupIndicator(null);
            for (int i = 0; i < callRecordList.getGroupCount(); i++) {
                call_record_el.expandGroup(i);
            }
            setCustomerRefreshUIListener(this);
            ChangeStatusBarCompat(false, 0);
        } else {
            show(R.string.pass_data_error);
            finish();
        }

    }

    /**
     * Runs on every resume, so the list reflects the current CallTable contents each time the
     * screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchCustomer(id);
        list.clear();
        list.addAll(CallTable.getInstance().
                queryCallHistoryTimeLine(VApplication.getUserModel().getSysUuid(), id));
        // TreeMap iterates its date keys in ascending string order, which the reversal below
        // relies on.
        Map<String, ArrayList<CallRecordTime>> map = new TreeMap<>();
        for (CallRecordTime model : list) {
            // Records with the same date string share one bucket in query order; the first record
            // for a date creates the bucket.
            if (map.containsKey(model.getDate())) {
                map.get(model.getDate()).add(model);
            } else {
                map.put(model.getDate(), new ArrayList<CallRecordTime>());
                map.get(model.getDate()).add(model);
            }
        }
        lists.clear();
        // newest date group first
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
            // Inserting each group at index 0 reverses the ascending key order: keys visited as
            // d1, d2, d3 leave lists as [d3, d2, d1].
            lists.add(0, map.get(it.next()));
        }
        callRecordList.notifyDataSetChanged();
    }

    /**
     * Status suffix appended to the customer name; recomputed on each customer refresh.
     */
    String onlineSuffix = "";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        CallModel cmodel;
        switch (v.getId()) {
            // The card opens the customer detail screen for the same id.
            case R.id.card_ll:
                startActivity(new Intent(context, CustomerInfo.class).putExtra("id", id));
                break;
            // Builds a CallModel with the current user as caller and the customer's fans uuid as
            // callee, and hands it to the call dialog as a serializable argument.
            case R.id.pan_1:
                cmodel = new CallModel();
                cmodel.setCall_unique_id(VApplication.getUserModel().getUsers_unique_id());
                cmodel.setWho_to_call(ciModel.getFansUuid());
                DialogCallSomeone callSomeone = DialogCallSomeone.getInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", cmodel);
                callSomeone.setArguments(bundle);
                callSomeone.show(getFragmentManager(), null);
                break;
            // Passes the customer's uuid and phone number to the SMS chooser.
            case R.id.pan_2:
                context.startActivity(new Intent(context, ChooseSMS.class).
                        putExtra("id", ciModel.getFansUuid()).putExtra("phone", ciModel.getFansPhone()));
                break;
            case R.id.pan_3:
                context.startActivity(new Intent(context, Chat.class).putExtra("customerId", ciModel.getFansUuid()));
                break;
        }
    }

    /**
     * pan_1 and pan_2 both follow isCanPhone and pan_3 follows isCanChat; a disabled button gets
     * the gray drawable and stops taking clicks.
     */
    @Override
    public void onCustomerRefreshUI(CustomerModel customerModel) {
        if (customerModel.isCanPhone()) {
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
        if (customerModel.isCanChat()) {
            pan_3.setBackgroundResource(R.drawable.fillet_orange_btn);
            pan_3.setClickable(true);
        } else {
            pan_3.setBackgroundResource(R.drawable.fillet_gray_btn_d);
            pan_3.setClickable(false);
        }
        ImageLoader.getInstance().
                displayImage(customerModel.getFansHead(), customer_head_pic, GlobalConfigure.customerOptions);
        // Online only when getMm() is positive and isAtt is exactly "1"; any other combination,
        // including a null isAtt, shows offline.
        if (customerModel.getMm() > 0 && "1".equals(customerModel.getIsAtt())) {
            onlineSuffix = "（在线）";
        } else {
            onlineSuffix = "（离线）";
        }
        customer_name.setText(customerModel.getNickName() + onlineSuffix);
        // Replaces the fixed title set in initWidget with the customer's nickname.
        setTitle(customerModel.getNickName());
        // Stored last, so the click handlers use the latest customer model.
        ciModel = customerModel;
    }
}
