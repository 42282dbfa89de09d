/*
 * Shows the outcome of a write-off from the CAVCouponsSpend object that CouponDetails passes as
 * the "json" extra. onCreate checks the extra, and initWidget binds the views and fills them in
 * one pass. Colour and amount rows depend on card type, store and clerk come from the logged-in
 * user model, and card, time, state and merchant come from the response.
 */
package com.solnerio.verification.ui._cav.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.templetset.cav.CAVCouponsSpend;
import com.solnerio.verification.tool.Format;
import com.solnerio.verification.ui.BaseActivity;

import java.text.DecimalFormat;

/**
 * 核销成功
 */
public class CouponResult extends BaseActivity {
    TextView shop_name_tv, cav_time_tv, coupon_name_tv, coupon_no_tv, discount_amount_tv, paid_amount_tv, clerk_name_tv, coupon_state_tv, detailed_shop_name_tv;
    ImageView coupon_title_iv;
    View discount_amount_ll;
    /**
     * Fixed two-decimal format used by both amount rows, so 48 prints as "48.00".
     */
    DecimalFormat df2 = new DecimalFormat("#.00");
    CAVCouponsSpend json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_result_act);
        // Without the extra there is no result to show, so the screen reports it and closes.
        if (getIntent().getSerializableExtra("json") == null) {
            show(R.string.pass_cav_result_data_error);
            finish();
        } else {
            json = (CAVCouponsSpend) getIntent().getSerializableExtra("json");
            initWidget();
        }
    }

    /**
     * 控件初始化
     */
    private void initWidget() {
        initTitleBar();
        setTitle("核销结果");
        discount_amount_ll = findViewById(R.id.discount_amount_ll);
        coupon_title_iv = (ImageView) findViewById(R.id.coupon_title_iv);
        shop_name_tv = (TextView) findViewById(R.id.shop_name_tv);
        cav_time_tv = (TextView) findViewById(R.id.cav_time_tv);
        coupon_name_tv = (TextView) findViewById(R.id.coupon_name_tv);
        coupon_no_tv = (TextView) findViewById(R.id.coupon_no_tv);
        discount_amount_tv = (TextView) findViewById(R.id.discount_amount_tv);
        paid_amount_tv = (TextView) findViewById(R.id.paid_amount_tv);
        coupon_state_tv = (TextView) findViewById(R.id.coupon_state_tv);
        detailed_shop_name_tv = (TextView) findViewById(R.id.detailed_shop_name_tv);
        clerk_name_tv = (TextView) findViewById(R.id.clerk_name_tv);
        ChangeStatusBarCompat(false, 0xffffffff);
        //tickert
        if (json.getCardtype().equals("3")) {
            discount_amount_ll.setVisibility(View.GONE);
            coupon_title_iv.setImageResource(R.drawable.bg_green);
        }
        //cash
        else if (json.getCardtype().equals("2")) {
            coupon_title_iv.setImageResource(R.drawable.bg_blue);
            // Cash coupons deduct the smaller of payable and voucher. Payable 30 with voucher 50
            // deducts 30.00 and collects 0.00; payable 80 deducts 50.00 and collects 30.00.
            discount_amount_tv.setText("抵扣金额：" + df2.format(Math.min(json.getPayable_amount2(), json.getVoucher_amount())));
            //实收金额 = 实际金额与现金券比较后的结果 - 抵扣金额
            if (json.getPayable_amount2() < json.getVoucher_amount()) {
                paid_amount_tv.setText("实收金额：0.00");
            } else {
                paid_amount_tv.setText("实收金额：" + df2.format(json.getPayable_amount2() - json.getVoucher_amount()));
            }
        }
        //discount
        else {
            coupon_title_iv.setImageResource(R.drawable.bg_orange);
            discount_amount_tv.setText("抵扣金额：" + df2.format(json.getWriteoff_amount()));
            // For discount and any other type, the collected amount is payable minus the write-off
            // amount, so 60 and 12 give 48.00.
            paid_amount_tv.setText("实收金额：" + df2.format(json.getPayable_amount2()-json.getWriteoff_amount()));
        }
        // Store and clerk come from the user model, and both rows are hidden when there is none.
        if (VApplication.getUserModel() != null) {
            shop_name_tv.setText(VApplication.getUserModel().getStoreName());
            clerk_name_tv.setText("核销店员：" + VApplication.getUserModel().getStaffName());
        } else {
            clerk_name_tv.setVisibility(View.GONE);
            shop_name_tv.setVisibility(View.GONE);
        }
        coupon_no_tv.setText(json.getCardno2());
        coupon_name_tv.setText(json.getCardnm());
        try {
            // The time arrives as text and is parsed to a long first. A value that fails to parse
            // or format hides the time row instead.
            cav_time_tv.setText(Format.dateToString1(Long.parseLong(json.getWriteoff_time())));
        } catch (Exception e) {
            cav_time_tv.setVisibility(View.GONE);
        }
        // The state is fixed text, since this screen reports a completed write-off.
        coupon_state_tv.setText("卡券状态：已使用");
        detailed_shop_name_tv.setText("商户名称：" + json.getMerchantname());
    }

    public static  String discount(String cardtype,float discount,float voucher_amount,float payable_amount2,float writeoff_amount){
        if(cardtype.equals("1")){//打折

        }
        return "";
    }
}
