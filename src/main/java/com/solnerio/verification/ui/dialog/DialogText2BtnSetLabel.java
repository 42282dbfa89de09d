/*
 * Collects a new label name, checks its length in half-GBK-byte units and against existing names,
 * and passes an accepted name to a resendInterface callback. setNameList supplies the names to
 * compare against. While the user types, a text watcher shows or hides a tip and changes the
 * confirm button's color and clickability. On click, the empty and length checks run again before
 * done is called. onResume clears the field and asks for the soft keyboard after a short delay;
 * done does not dismiss, leaving that to the callback.
 */
package com.solnerio.verification.ui.dialog;

import android.content.Context;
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
import com.solnerio.verification.tool.T;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 新建标签
 */
public class DialogText2BtnSetLabel extends BaseDialogFragment {
    TextView content_tv, tips_tv;
    View tips_ll;
    EditText input_et;
    boolean isSame;
    /**
     * Limit in units from calculationByteLength: 14 units is 28 GBK bytes, for example 14 Chinese
     * characters or 28 ASCII letters.
     */
    int maxCount = 14;
    String labelNameTemp;
    resendInterface listener;
    /**
     * Filled by setNameList, which copies the elements, so later changes to the caller's list do
     * not reach this one.
     */
    ArrayList<String> nameList = new ArrayList<>();
    public static DialogText2BtnSetLabel dialog;

    public static DialogText2BtnSetLabel getInstance() {
        if (dialog == null) {
            synchronized (DialogText2BtnSetLabel.class) {
                if (dialog == null) {
                    dialog = new DialogText2BtnSetLabel();
                }
            }
        }
        return dialog;
    }

    public void setNameList(ArrayList<String> list) {
        this.nameList.clear();
        this.nameList.addAll(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_set_label_2btn_fmt, container, false);
        input_et = (EditText) rootView.findViewById(R.id.input_et);
        tips_ll = rootView.findViewById(R.id.tips_ll);
        final Button ok_btn = (Button) rootView.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) rootView.findViewById(R.id.cancel_btn);
        tips_tv = (TextView) rootView.findViewById(R.id.tips_tv);
        input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                labelNameTemp = s.toString();
                // Over the limit, the tip shows the excess, e.g. 16 Chinese characters are 32
                // bytes, or 16 units, so 2 over. The button's state is left as it was in this
                // branch.
                if (calculationByteLength(labelNameTemp, "GBK") > maxCount) {
                    tips_ll.setVisibility(View.VISIBLE);
                    tips_tv.setText("标签过长，已超过" + (calculationByteLength(labelNameTemp, "GBK") - maxCount) + "个字");
                } else {
                    // An exact match with an existing name shows the tip and greys out and
                    // disables the button; any other text hides the tip and re-enables the button
                    // in the accent color.
                    if (nameList.contains(labelNameTemp)) {
                        tips_ll.setVisibility(View.VISIBLE);
                        ok_btn.setClickable(false);
                        ok_btn.setTextColor(0xff666666);
                    } else {
                        tips_ll.setVisibility(View.GONE);
                        ok_btn.setTextColor(0xff01c7df);
                        ok_btn.setClickable(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        content_tv = (TextView) rootView.findViewById(R.id.content_tv);

        ok_btn.setText("确定");
        cancel_btn.setText("取消");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the checks at click time, because the watcher disables the button only
                // for duplicates, not for empty or over-long input.
                if (input_et.getText().toString().length() <= 0){
                    T.showShort(R.string.label_key_null);
                    return;
                }
                if (calculationByteLength(input_et.getText().toString(), "GBK") > maxCount) {
                    T.showShort("标签过长，已超过" + (calculationByteLength(input_et.getText().toString(), "GBK") - maxCount) + "个字");
                    return;
                }
                if (isSame) {
                    T.showShort(R.string.label_exist);
                    return;
                }
                // setListener must have been called before the user confirms, because done is
                // invoked on the listener directly.
                listener.done(input_et.getText().toString());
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

    public void setListener(resendInterface listener) {
        this.listener = listener;
    }

    public interface resendInterface {
        void done(String labelName);
    }

    /**
     * 计算文本长度
     *
     * @param content 文本
     * @param charSet 字符集
     * @return 长度
     */
    public int calculationByteLength(final String content, String charSet) {
        int byteCount = 0;
        try {
            byteCount = (int) Math.ceil((Double.parseDouble(byteCount + "") + content.getBytes(charSet).length) / 2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            byteCount = content.length();
        }
        return byteCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        // input_et is set in onCreateView; clearing it on each resume makes a reshown shared
        // instance start empty.
        if (input_et != null) {
            input_et.setText("");
            // Asks for the keyboard 500 ms later through a handler on the main thread, not
            // immediately.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inManager = (InputMethodManager) input_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inManager.showSoftInput(input_et, 0);
                }
            }, 500);
        }
    }
}
