/*
 * Shows the details of one write-off record fetched from the server by the id passed in the
 * intent. onCreate checks the id, starts the socket request and binds the views. The success
 * callback parses the response into the CAVRecordDetails object, and setWidgetValue fills the
 * screen from it, choosing colours and amount rows by card type. The progress indicator shown
 * before the request is dismissed from the NotifyView callback.
 */
package com.solnerio.verification.ui._cav.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.cav.CAVRecordDetails;
import com.solnerio.verification.tool.Format;
import com.solnerio.verification.ui.BaseActivity;

import java.text.DecimalFormat;

/**
 * 核销记录详情
 */
public class CAVRecordDetials extends BaseActivity {
    TextView shop_name_tv, cav_time_tv, coupon_name_tv, coupon_no_tv, discount_amount_tv, paid_amount_tv, clerk_name_tv, coupon_state_tv, detailed_shop_name_tv;
    ImageView coupon_title_iv;
    View discount_amount_ll;
    /**
     * Every amount is shown with two fixed decimal places, so 30 becomes "30.00".
     */
    DecimalFormat df2 = new DecimalFormat("#.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cav_record_detials_act);
        // Without an id there is nothing to request, so the screen reports the error and closes.
        if (getIntent().getStringExtra("id") == null) {
            show(R.string.pass_data_error);
            finish();
        } else {
            requestCAVRecordDetailsTask(getIntent().getStringExtra("id"));
            initWidget();
        }
    }

    /**
     * 控件初始化
     */
    private void initWidget() {
        initTitleBar();
        setTitle("核销记录");
        coupon_title_iv = (ImageView) findViewById(R.id.coupon_title_iv);
        discount_amount_ll = findViewById(R.id.discount_amount_ll);
        shop_name_tv = (TextView) findViewById(R.id.shop_name_tv);
        cav_time_tv = (TextView) findViewById(R.id.cav_time_tv);
        coupon_name_tv = (TextView) findViewById(R.id.coupon_name_tv);
        coupon_no_tv = (TextView) findViewById(R.id.coupon_no_tv);
        discount_amount_tv = (TextView) findViewById(R.id.discount_amount_tv);
        paid_amount_tv = (TextView) findViewById(R.id.paid_amount_tv);
        coupon_state_tv = (TextView) findViewById(R.id.coupon_state_tv);
        detailed_shop_name_tv = (TextView) findViewById(R.id.detailed_shop_name_tv);
        clerk_name_tv = (TextView) findViewById(R.id.clerk_name_tv);
        ChangeStatusBarCompat(false, 0);
    }

    //请求卡券记录详情网络链接
    public void requestCAVRecordDetailsTask(String... args) {
        // The same object carries the id out to the server and, after resolveResponseJson, carries
        // the parsed fields into setWidgetValue.
        final CAVRecordDetails json = new CAVRecordDetails();
        json.setId(args[0]);
        showProcess();
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                setWidgetValue(json);
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                // A failed fetch closes the screen because there is no record to show.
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
     * 设置控件值
     *
     * @param json
     */
    private void setWidgetValue(CAVRecordDetails json) {
        //tickert
        if (json.getCardtype().equals("3")) {
            // Type 3 has no amount to deduct, so the whole deduction row is hidden. Only types 3
            // and 2 are matched by value; every other value falls through to the discount layout.
            discount_amount_ll.setVisibility(View.GONE);
            coupon_title_iv.setImageResource(R.drawable.bg_green);
        }
        //cash
        else if (json.getCardtype().equals("2")) {
            coupon_title_iv.setImageResource(R.drawable.bg_blue);
            // The deduction is the smaller of the payable amount and the voucher. Payable 30 with
            // voucher 50 deducts 30.00; payable 80 with voucher 50 deducts 50.00.
            discount_amount_tv.setText("抵扣金额：" + df2.format(Math.min(json.getPayable_amount(), json.getVoucher_amount())));
            // When the voucher exceeds the payable amount, the collected amount is shown as 0.00
            // instead of a negative difference. Otherwise 80 − 50 shows 30.00.
            if (json.getPayable_amount() < json.getVoucher_amount()) {
                paid_amount_tv.setText("实收金额：0.00");
            } else {
                paid_amount_tv.setText("实收金额：" + df2.format(json.getPayable_amount() - json.getVoucher_amount()));
            }
        }
        //discount
        else {
            coupon_title_iv.setImageResource(R.drawable.bg_orange);
            discount_amount_tv.setText("抵扣金额："+df2.format(json.getWriteoff_amount()));
            // The collected amount is payable minus the write-off amount, so 60 and 12 show a
            // deduction of 12.00 and 48.00 collected.
            paid_amount_tv.setText("实收金额："+df2.format(json.getPayable_amount()-json.getWriteoff_amount()));
        }
        // Store and clerk come from the logged-in user model, not from the record. When there is
        // no user model, both rows are hidden.
        if (VApplication.getUserModel() != null) {
            shop_name_tv.setText(VApplication.getUserModel().getStoreName());
            clerk_name_tv.setText("核销店员：" + VApplication.getUserModel().getStaffName());
        } else {
            clerk_name_tv.setVisibility(View.GONE);
            shop_name_tv.setVisibility(View.GONE);
        }
        coupon_no_tv.setText(json.getCardno());
        coupon_name_tv.setText(json.getCardnm());
        // A time that Format.dateToString1 cannot convert hides the time row instead of failing
        // the whole screen.
        try {
            cav_time_tv.setText("核销时间：" + Format.dateToString1(json.getWriteoff_time()));
        } catch (Exception e) {
            cav_time_tv.setVisibility(View.GONE);
        }
        // The state is fixed text, so a write-off record always shows the coupon as used.
        coupon_state_tv.setText("卡券状态：已使用");
        detailed_shop_name_tv.setText("商户名称：" + json.getMerchantname());
    }
}
