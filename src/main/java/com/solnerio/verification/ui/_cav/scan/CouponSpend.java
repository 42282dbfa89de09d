/*
 * Dialog that takes a spend amount for one coupon, passed in as the serialized "json" argument,
 * and previews the discount and the amount still to pay as the user types. A TextWatcher on
 * spend_et trims input to two decimals and recomputes both result fields on each change, according
 * to the coupon type. The OK button checks the input and, for type "2" coupons, a minimum spend,
 * then hands the text to the listener from setListener and closes. onResume brings up the soft
 * keyboard once the input view exists.
 */
package com.solnerio.verification.ui._cav.scan;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.templetset.cav.CAVCoupons;
import com.solnerio.verification.tool.T;
import com.solnerio.verification.ui.BaseActivity;

import java.text.DecimalFormat;

public class CouponSpend extends DialogFragment {
    Button ok_btn, cancel_btn;
    TextView coupon_name_tv, discount_amount_tv, paid_amount_tv;
    EditText spend_et;
    /**
     * Scratch holder for the parts before and after the dot of the current input; it is only read
     * inside onTextChanged.
     */
    String[] amountParts;
    /**
     * Gives every shown amount exactly two decimals, e.g. 12.5 is shown as "12.50".
     */
    DecimalFormat df2 = new DecimalFormat("0.00");
    CAVCoupons json;
    /**
     * Receives the confirmed amount; it must be set before OK is pressed, since the OK click calls
     * it directly.
     */
    CouponSpendInterface listener;

    public void setListener(CouponSpendInterface listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 去掉Dialog的标题，一定要在setContentView之前调用
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.dialog_card_spend_fmt, container, false);
        // Without a coupon argument the dialog reports the error and closes before any view is
        // looked up, so spend_et stays null and onResume skips the keyboard.
        if (getArguments() == null || getArguments().getSerializable("json") == null) {
            ((BaseActivity) getActivity()).show(getString(R.string.pass_data_error));
            dismiss();
            return rootView;
        } else {
            json = (CAVCoupons) getArguments().getSerializable("json");
        }
        ok_btn = (Button) rootView.findViewById(R.id.ok_btn);
        cancel_btn = (Button) rootView.findViewById(R.id.cancel_btn);
        coupon_name_tv = (TextView) rootView.findViewById(R.id.coupon_name_tv);
        discount_amount_tv = (TextView) rootView.findViewById(R.id.discount_amount_tv);
        paid_amount_tv = (TextView) rootView.findViewById(R.id.paid_amount_tv);
        spend_et = (EditText) rootView.findViewById(R.id.spend_et);
        spend_et.setFocusable(true);              //设置输入框可聚集
        spend_et.setFocusableInTouchMode(true);  //设置触摸聚焦
        spend_et.requestFocus();              //请求焦点
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Double amount = 0.0;
                // An empty field clears both results instead of being parsed.
                if (s.length() == 0) {
                    paid_amount_tv.setText("");
                    discount_amount_tv.setText("");
                } else {
                    try {
                        // 最多保留两位小数
                        if (s.length() != 0 && s.toString().contains(".")) {
                            amountParts = s.toString().split("\\.");
                            // Example: "12.345" splits into "12" and "345" and is rewritten to
                            // "12.34" with the cursor at the end. That setText fires this watcher
                            // again with the trimmed text, which does the calculation, so this
                            // pass returns. A lone "." splits into no parts and falls through to
                            // the parse, which throws.
                            if (amountParts.length == 2 && amountParts[1].length() > 2) {
                                String trimmed = amountParts[0] + "." + amountParts[1].substring(0, 2);
                                spend_et.setText(trimmed);
                                spend_et.setSelection(trimmed.length());
                                return;
                            }
                        }
                        amount = Double.parseDouble(s + "");
                        // Type "1" multiplies by the discount factor: a spend of 100 with a factor
                        // of 0.8 shows 80.00 to pay and 20.00 off.
                        if (json.getCardtype().equals("1")) {
                            paid_amount_tv.setText(df2.format(amount * (json.getDiscount())) + "");
                            discount_amount_tv.setText(df2.format(amount - amount * (json.getDiscount())) + "");
                        } else if (json.getCardtype().equals("2")) {

                            // Type "2" takes off at most the voucher amount. With a voucher of 30,
                            // a spend of 20 shows 20.00 off and 0.00 to pay, and 50 shows 30.00
                            // off and 20.00 to pay. Other types leave both fields unchanged.
                            if (amount < json.getVoucher_amount()) {
                                discount_amount_tv.setText(df2.format(amount) + "");
                                paid_amount_tv.setText("0.00");
                            } else {
                                discount_amount_tv.setText(df2.format(json.getVoucher_amount()) + "");
                                paid_amount_tv.setText(df2.format(amount - json.getVoucher_amount()) + "");
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure clears both results and shows the input error.
                        e.printStackTrace();
                        ((BaseActivity) getActivity()).show(getString(R.string.text_enter_error));
                        paid_amount_tv.setText("");
                        discount_amount_tv.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        spend_et.addTextChangedListener(textWatcher);
        coupon_name_tv.setText(json.getCardnm());
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone decimal point is the one input the field takes that is no number.
                if (spend_et.getText().length() == 0 || ".".equals(spend_et.getText().toString())) {
                    ((BaseActivity) getActivity()).show(getString(R.string.text_enter_error));
                } else if ("2".equals(json.getCardtype()) && Float.parseFloat(spend_et.getText().toString()) < json.getDeductible() / 100) {
                    // Reached when a type "2" spend, parsed as a float for this check only, is
                    // below the coupon's deductible divided by 100.
                    T.showShort("该卡券必须满" + json.getDeductible() / 100 + "元才可以核销");
                } else {
                    // The listener gets the text exactly as typed, e.g. "12.3", not the
                    // two-decimal form shown in the dialog.
                    listener.setRequest(spend_et.getText().toString());
                    dismiss();
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    public interface CouponSpendInterface {
        void setRequest(String spend_amount);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (spend_et != null) {
            // 延迟弹出软键盘
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The keyboard is requested for spend_et, which onCreateView already made the
                    // focused view.
                    InputMethodManager inManager = (InputMethodManager) spend_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inManager.showSoftInput(spend_et, 0);
                }
            }, 500);
        }
    }
}
