/*
 * Shows a scanned coupon, received as a serialized CAVCoupons extra, and lets the clerk write it
 * off. initWidget binds the views, styles the card by type, and uses store applicability and
 * status to decide whether the spend button appears. Gift coupons are spent directly; other types
 * open the CouponSpend dialog with the coupon in its arguments, and the dialog returns the entered
 * amount through the CouponSpendInterface callback. Either way, requestSpendCouponTask sends the
 * spend request and, on success, opens CouponResult with the parsed response and closes this
 * screen.
 */
package com.solnerio.verification.ui._cav.scan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.templetset.cav.CAVCoupons;
import com.solnerio.verification.templetset.cav.CAVCouponsSpend;
import com.solnerio.verification.ui.BaseActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CouponDetails extends BaseActivity {
    /**
     * The coupon being shown is set only in onCreate from the "json" extra; initWidget and the
     * click handlers read it.
     */
    CAVCoupons json;
    TextView card_number_tv, num_tv, units_tv, card_name_tv, period_of_validity_tv, applicable_store_tv, instructions_tv, reason_tv;
    Button go_spend_btn;
    ImageView gift_iv, card_bg_iv;
    View reason_ll;

    CouponSpend couponSpend;
    CouponSpend.CouponSpendInterface listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_details_act);
        // Missing coupon data closes the screen before initWidget runs, since initWidget reads the
        // coupon.
        if (getIntent().getSerializableExtra("json") == null) {
            show(R.string.pass_cav_data_error);
            finish();
        } else {
            json = (CAVCoupons) getIntent().getSerializableExtra("json");
            initWidget();
        }
    }

    /**
     * 控件初始化
     */
    private void initWidget() {
        initTitleBar();
        setTitle("卡券详情");
        // Replaces the default title bar look with a white background, black text and a dark back
        // icon.
        title_ll.setBackgroundColor(Color.WHITE);
        title_tv.setTextColor(Color.BLACK);
        title_left_iv.setImageResource(R.drawable.title_left_dark_icon);
        card_number_tv = (TextView) findViewById(R.id.card_number_tv);
        num_tv = (TextView) findViewById(R.id.num_tv);
        units_tv = (TextView) findViewById(R.id.units_tv);
        gift_iv = (ImageView) findViewById(R.id.gift_iv);
        card_name_tv = (TextView) findViewById(R.id.card_name_tv);
        period_of_validity_tv = (TextView) findViewById(R.id.period_of_validity_tv);
        applicable_store_tv = (TextView) findViewById(R.id.applicable_store_tv);
        instructions_tv = (TextView) findViewById(R.id.instructions_tv);
        reason_tv = (TextView) findViewById(R.id.reason_tv);
        reason_ll = findViewById(R.id.reason_ll);
        go_spend_btn = (Button) findViewById(R.id.go_cav_btn);
        card_bg_iv = (ImageView) findViewById(R.id.card_bg_iv);
        //是否显示数字单位
        switch (json.getCardtype()) {
            // The discount is stored as a fraction and scaled by ten for display, so 0.85 shows as
            // 8.5 with the 折 unit.
            case "1":
                num_tv.setVisibility(View.VISIBLE);
                units_tv.setVisibility(View.VISIBLE);
                gift_iv.setVisibility(View.GONE);
                units_tv.setText("折");
                // Building the BigDecimals from Double.toString text keeps the decimal digits as
                // printed, so the product uses exact decimal arithmetic. "#.##" then drops
                // trailing zeros, so 8.50 prints as 8.5.
                BigDecimal discount = new BigDecimal(Double.toString(json.getDiscount()));
                BigDecimal ten = new BigDecimal(Double.toString(10));
                DecimalFormat df = new DecimalFormat("#.##");
                num_tv.setText("" + df.format(discount.multiply(ten)));
                card_bg_iv.setImageResource(R.drawable.coupon_discount);
                break;
            case "2":
                num_tv.setVisibility(View.VISIBLE);
                units_tv.setVisibility(View.VISIBLE);
                gift_iv.setVisibility(View.GONE);
                units_tv.setText("元");
                num_tv.setText("" + SuperTemplet.remove0("" + json.getVoucher_amount()));
                card_bg_iv.setImageResource(R.drawable.coupon_cash);
                break;
            // Gift coupons show an icon instead of a number and unit. A type outside 1 to 3
            // matches no case and leaves these views as laid out.
            case "3":
                num_tv.setVisibility(View.GONE);
                units_tv.setVisibility(View.GONE);
                gift_iv.setVisibility(View.VISIBLE);
                card_bg_iv.setImageResource(R.drawable.coupon_gift);
                break;
        }
        card_number_tv.setText(json.getCardno2());
        card_name_tv.setText(json.getCardnm());
        period_of_validity_tv.setText(json.getValiddt());
        // With no store name, the whole applicability and status block is skipped, leaving the
        // reason views and the button as the layout defines them.
        if (VApplication.getUserModel().getStoreName() != null && VApplication.getUserModel().getStoreName().length() != 0) {
            String shopName = VApplication.getUserModel().getStoreName();
            // Applicability is a substring test: the store name only has to appear somewhere in
            // the coupon's suit-shop text.
            if (json.getSuitShopName().contains(shopName)) {// 适用本门店
                applicable_store_tv.setText("适用本门店");
                // Only status 1 shows the button. Statuses 2 and 3 show a reason and hide the
                // button, and any other value changes nothing here.
                switch (json.getStatus()) {
                    case "1":// 可使用
                        reason_ll.setVisibility(View.GONE);
                        reason_tv.setVisibility(View.GONE);
                        reason_tv.setText("");
                        go_spend_btn.setVisibility(View.VISIBLE);
                        go_spend_btn.setClickable(true);
                        break;
                    case "2":// 卡券已使用，不可核销
                        reason_ll.setVisibility(View.VISIBLE);
                        reason_tv.setVisibility(View.VISIBLE);
                        reason_tv.setText("该卡券已使用，不可核销");
                        go_spend_btn.setVisibility(View.GONE);
                        go_spend_btn.setClickable(false);
                        break;
                    case "3":// 卡券已过期，不可核销
                        reason_ll.setVisibility(View.VISIBLE);
                        reason_tv.setVisibility(View.VISIBLE);
                        reason_tv.setText("该卡券已过期，不可核销");
                        go_spend_btn.setVisibility(View.GONE);
                        go_spend_btn.setClickable(false);
                        break;
                }
            } else {// 不适用本门店
                // For a coupon that does not apply to this store, the button is hidden and the
                // reason row shows the refusal.
                applicable_store_tv.setText("不适用本门店");
                reason_ll.setVisibility(View.VISIBLE);
                go_spend_btn.setVisibility(View.GONE);
                go_spend_btn.setClickable(true);
                reason_tv.setText("该卡券不适用本门店，不可核销");
            }
        }
        instructions_tv.setText(json.getGuidelines());
        // CouponSpend uses this callback to return the amount the clerk entered, which then goes
        // through the same spend request as the gift path.
        listener = new CouponSpend.CouponSpendInterface() {
            @Override
            public void setRequest(String payCount) {
                // The third argument is the merchant uuid, which requestSpendCouponTask passes to
                // setMerchantname.
                requestSpendCouponTask(json.getCardno2(), payCount, json.getMchUuid());
            }
        };
        // The dialog and its callback are created once per screen, and every tap on the button
        // reuses this instance.
        couponSpend = new CouponSpend();
        // 设置数据回调
        couponSpend.setListener(listener);
        go_spend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gift coupons need no amount, so the request goes out with an empty payable
                // amount.
                if (json.getCardtype().equals("3")) {// 礼品券直接核销
                    requestSpendCouponTask(json.getCardno2(), "", json.getMchUuid());
                } else {// 其他类型弹出计算金额对话框
                    // The coupon reaches the dialog only through its arguments bundle, which is
                    // set before show.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("json", json);
                    couponSpend.setArguments(bundle);
                    couponSpend.show(getFragmentManager(), null);
                }
            }
        });
        //设置沉浸式
        ChangeStatusBarCompat(true, 0x20000000);
    }

    //核销卡券
    public void requestSpendCouponTask(String... args) {
        // This local request object is separate from the coupon field of the same name. args must
        // hold at least three values, in order: card number, payable amount, then the value set as
        // merchant name.
        final CAVCouponsSpend json = new CAVCouponsSpend();
        json.setCardno(args[0]);
        json.setPayable_amount(args[1]);
        json.setMerchantname(args[2]);
        showProcess();
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                // The parsed response itself goes out as the "json" extra that CouponResult
                // requires. Finishing then removes this screen from the back stack.
                startActivity(new Intent(CouponDetails.this, CouponResult.class).putExtra("json", json));
                finish();
            }
            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                // A failed spend also closes the screen after showing the server's message.
                show(errorMsg);
                finish();
            }
            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }
            @Override
            public void NotifyView(String command) {
                // Dismisses the progress indicator that was shown before task.run.
                dismissProcess();
            }
        });
    }
}
