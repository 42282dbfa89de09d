/*
 * Edits the user's signature, with a limit of 30 units, where a unit is half the GBK byte count
 * rounded up; 30 Chinese characters or 60 ASCII characters fit. The text watcher keeps text as the
 * last accepted value and puts it back whenever an edit goes over the limit. The title-bar save
 * action sends the field's content through requestSignatureTask. On a success code the content is
 * copied into the shared user model, so Personal shows it on resume.
 */
package com.solnerio.verification.ui._mine.personalinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.mine.UpgradeUserTemplet;
import com.solnerio.verification.ui.BaseActivity;

import java.io.UnsupportedEncodingException;

public class Signature extends BaseActivity {
    /**
     * Compared against calculationByteLength, not against the string length.
     */
    int maxCount = 30;//最大字节数
    TextView tv_words_count;
    EditText et_signature;
    /**
     * Last accepted signature, put back into the field when an edit exceeds maxCount.
     */
    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_act);
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        setTitle("个性签名");
        title_right_tv.setText("保存");
        title_right_tv.setVisibility(View.VISIBLE);

        tv_words_count = (TextView) findViewById(R.id.tv_words_count);
        et_signature = (EditText) findViewById(R.id.et_signature);


        text = VApplication.getUserModel().getStaffSig();
        // A stored signature already over the limit is not loaded; text becomes empty and the
        // counter shows 0/30.
        if (calculationByteLength(text, "GBK") > maxCount) {
            text = "";
        } else {
            et_signature.setText(text);
            et_signature.setSelection(text.length());
        }
        tv_words_count.setText(calculationByteLength(text, "GBK") + "/" + maxCount);

        et_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Resetting the field runs this listener again with text, which is within the
                // limit, so the else branch ends the cycle. The cursor is moved to the end because
                // setText leaves it at the start.
                if (calculationByteLength(s.toString(), "GBK") > maxCount) {
                    et_signature.setText(text);
                    et_signature.setSelection(text.length());
                } else {
                    if (calculationByteLength(s.toString(), "GBK") == maxCount) {
                        tv_words_count.setTextColor(0xff999999);
                    } else {
                        tv_words_count.setTextColor(0xff999999);
                    }
                    // Example: typing "abc" gives 3 GBK bytes, counted as 2, so the counter reads
                    // 2/30.
                    text = s.toString();
                    tv_words_count.setText(calculationByteLength(text, "GBK") + "/" + maxCount);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ChangeStatusBarCompat(false, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (et_signature != null) {//强制弹出软键盘
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inManager = (InputMethodManager) et_signature.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inManager.showSoftInput(et_signature, 0);
                }
            }, 500);
        }
    }

    /**
     * Returns the GBK byte length divided by 2, rounded up: "a" is 1 byte and gives 1, and a
     * Chinese character is 2 bytes and also gives 1. If the charset is unsupported, it falls back
     * to the character count.
     */
    public int calculationByteLength(String content, String charsetName) {
        try {
            // Turning the count into a double makes the division floating point, so ceil can round
            // 3/2 up to 2.
            return (int) Math.ceil(Double.parseDouble(content.getBytes(charsetName).length + "") / 2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content.length();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right_fl:
                if (VApplication.getUserModel() != null) {
                    // Hides the keyboard, then sends the field's current content, which the
                    // watcher keeps equal to text.
                    hideInput();
                    requestSignatureTask(et_signature.getText().toString());
                } else {
                    show(R.string.network_response_error_workkey);
                }
                break;
        }
    }

    public void requestSignatureTask(final String... signatures) {
        final UpgradeUserTemplet json = new UpgradeUserTemplet();

        // Only signatures[0] is sent and later stored.
        json.setStaffSig(signatures[0]);

        showProcess();
        SocketTaskManger task = new SocketTaskManger(Signature.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                if (json.getCode().equals("1")) {
                    Signature.this.show(R.string.signature_edit_success);
                    if (VApplication.getUserModel() != null) {
                        // The in-memory model is updated, so Personal.onResume shows the new
                        // signature after this screen finishes.
                        VApplication.getUserModel().setStaffSig(signatures[0]);
                    }
                    finish();
                } else {
                    Signature.this.show(R.string.signature_edit_fail);
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                Signature.this.show(errorMsg);
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {

            }

            @Override
            public void NotifyView(String command) {
                // Closes the progress indicator opened before the request.
                Signature.this.dismissProcess();
            }
        });
    }
}
