/*
 * Lets the user edit either a customer's remark name or a phone number, chosen by the STATE extra,
 * and sends the new value to the server. initWidget sets up the field for the chosen mode. onClick
 * and onBackPressed handle the title-bar back press, system back and the confirm button.
 * requestUpdateCustomerTask builds a CustomerUpgradeJson from the intent's ids plus the field text
 * and runs it through SocketTaskManger. In remark mode, leaving with a changed value goes through
 * checkDataChange, whose save button calls the same request; the page finishes when the server
 * code is "1", and other results show a notice whose cancel button also finishes it.
 */
package com.solnerio.verification.ui._customer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solnerio.verification.R;
import com.solnerio.verification.model.NoticeModel;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.templetset.customer.CustomerUpgradeJson;
import com.solnerio.verification.tool.Validator;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui.dialog.DiaglogCallback;
import com.solnerio.verification.ui.dialog.DiaglogCallback2;
import com.solnerio.verification.ui.dialog.DialogNotice;
import com.solnerio.verification.ui.dialog.DialogNotice2;

import java.io.UnsupportedEncodingException;

/**
 * 修改手机号或备注名
 *
 */
public class CustomerUpgrade extends BaseActivity {

    public static final String EXTRA_SYSUUID="sysUuid";
    public static final String EXTRA_MCHUUID = "mchUuid";
    public static final String EXTRA_UPGRADE_PHONE = "upgrade_phone";
    public static final String EXTRA_UPGRADE_REMARKNAME="upgrade_remarkname";
    /**
     * 　手机号或备注名
     */
    public static final String STATE="STATE";

    EditText upgrade_et;
    View del_iv;
    /**
     * Remark as passed in; onClick and onBackPressed compare the field against it to decide
     * whether to ask about saving, and in phone mode it stays empty and is not consulted.
     */
    String oldBeizhu="";//旧名字

    /**
     * Last remark value that fit within maxCount; the length watcher restores it when an edit goes
     * over the limit.
     */
    String text;
    /**
     * Limit in the units returned by calculationByteLength, so 12 allows 12 Chinese characters or
     * 24 ASCII letters under GBK.
     */
    int maxCount=12;//备注名字长度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_upgrade_act);
        initWidget();
    }

    private void initWidget() {
        initTitleBar();
        upgrade_et=(EditText)findViewById(R.id.upgrade_et);
        del_iv=findViewById(R.id.del_iv);
        title_left_fl.setOnClickListener(this);
        if("0".equals(getIntent().getStringExtra(STATE))){//0修改备注;1(修改手机号)
            setTitle("修改备注");
            oldBeizhu=getIntent().getStringExtra(EXTRA_UPGRADE_REMARKNAME);
            // Only a remark of at most maxCount units is prefilled, so an over-long one leaves the
            // field empty while oldBeizhu keeps it. Leaving the page then sees a change and asks
            // whether to save.
            if(calculationByteLength(getIntent().getStringExtra(EXTRA_UPGRADE_REMARKNAME),"GBK")<=maxCount){
                upgrade_et.setText(getIntent().getStringExtra(EXTRA_UPGRADE_REMARKNAME));
                upgrade_et.setSelection(getIntent().getStringExtra(EXTRA_UPGRADE_REMARKNAME).length());
            }
            // Seeds text with whatever was prefilled, possibly empty, so the first over-long edit
            // has a value to fall back to.
            text = upgrade_et.getText().toString();
            upgrade_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reverts an edit that pushes the length past maxCount; e.g. with 12 Chinese
                    // characters present, typing one more gives 13, so text is restored with the
                    // cursor at its end. That setText re-enters this method with the old value,
                    // which fits, so the else branch reassigns text unchanged.
                    if (calculationByteLength(s.toString(),"GBK") > maxCount) {
                        upgrade_et.setText(text);
                        upgrade_et.setSelection(text.length());
                    }else{
                        text = s.toString();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            upgrade_et.setHint("请输入备注名");
        }else{
            setTitle("修改手机号");
            // Digits only and at most 11 characters, matching the exact-length check in onClick.
            upgrade_et.setInputType(InputType.TYPE_CLASS_NUMBER);
            upgrade_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            upgrade_et.setHint("请输入手机号");
            if(getIntent().getStringExtra(EXTRA_UPGRADE_PHONE).length()>0){
                upgrade_et.setText(getIntent().getStringExtra(EXTRA_UPGRADE_PHONE));
                upgrade_et.setSelection(getIntent().getStringExtra(EXTRA_UPGRADE_PHONE).length());
            }
        }
        ChangeStatusBarCompat(false,0);
        // Registered in both modes; in remark mode it runs after the length watcher, so it sees
        // the reverted text when an edit is refused, and the clear icon shows only while the field
        // has content.
        upgrade_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s!=null&&s.length()>0){
                    del_iv.setVisibility(View.VISIBLE);
                }else{
                    del_iv.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(upgrade_et!=null){
            //延迟弹出软键盘
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inManager = (InputMethodManager) upgrade_et.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inManager.showSoftInput(upgrade_et, 0);
                }
            }, 500);
        }
    }


    /**
     * 计算名字长度
     * @param content 名字
     * @param charsetName GBK
     * @return 长度
     */
    public int calculationByteLength(String content, String charsetName){
        int byteLength;
        try{
            // Counts GBK bytes and halves them, rounding up: "abc" is 3 bytes, giving ceil(1.5) =
            // 2; two Chinese characters are 4 bytes, giving 2.
            byteLength = (int) Math.ceil(Double.parseDouble(content.getBytes(charsetName).length + "")/ 2);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            // If the charset is not supported, the plain character count is used instead.
            byteLength = content.length();
        }
        return byteLength;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_left_fl:
                // Same exit rule as onBackPressed: only remark mode with an edited value asks
                // before leaving.
                if("0".equals(getIntent().getStringExtra(STATE))){//0修改备注;1(修改手机号)
                    if(!oldBeizhu.equals(upgrade_et.getText().toString()))
                        checkDataChange();
                    else
                        finish();
                }else{
                    finish();
                }
                break;
            case R.id.ok_btn:
                // Phone checks apply only in phone mode with a non-empty field, so an empty phone
                // or any remark goes straight to the request. An 11-digit value must start with 1
                // followed by a digit from 3 to 9; e.g. 12345678901 has the right length but fails
                // the pattern.
                if(!"0".equals(getIntent().getStringExtra(STATE))&&upgrade_et.getText().length()>0){
                    if(upgrade_et.getText().length()!=11){
                        show(R.string.text_acc_lenght);
                        return;
                    }else if(!Validator.validate("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$", upgrade_et.getText().toString())){
                        show(R.string.text_phone_regex);
                        return;
                    }
                }
                requestUpdateCustomerTask();
                break;
            case R.id.del_iv:
                upgrade_et.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if("0".equals(getIntent().getStringExtra(STATE))){//0修改备注;1(修改手机号)
            if(!oldBeizhu.equals(upgrade_et.getText().toString()))
                checkDataChange();
            else
                finish();
        }else{
            finish();
        }
    }

    /**
     * 修改客户信息
     */
    public void  requestUpdateCustomerTask () {
        // The request carries the intent's two ids and only one of remark or phone, depending on
        // STATE.
        final CustomerUpgradeJson json=new CustomerUpgradeJson();
        json.setFansUuid(getIntent().getStringExtra(EXTRA_SYSUUID));
        json.setMchUuid(getIntent().getStringExtra(EXTRA_MCHUUID));

        if("0".equals(getIntent().getStringExtra(STATE)))
            json.setCliRemark(upgrade_et.getText().toString());
        else
            json.setStaffPhone(upgrade_et.getText().toString());

        // NotifyView hides the progress indicator shown here.
        showProcess();
        SocketTaskManger taskManger = new SocketTaskManger(this, json);
        taskManger.run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                // Parses the server reply into json before its code is read; "1" means the update
                // took effect and the page closes.
                json.resolveResponseJson();
                if("0".equals(getIntent().getStringExtra(STATE))){//0修改备注;1(修改手机号)
                    if(json.getCode().equals("1")){
                        finish();
                    }else{
                        // On a failed reply the page stays open: accept only closes the notice,
                        // while cancel closes it and finishes the activity.
                        final NoticeModel model =new NoticeModel();
                        model.setAcceptStr("我知道了");
                        model.setCancelStr("不保存");
                        model.setContent("修改用户备注失败");
                        model.setIsShowOneNotice(true);
                        final  DialogNotice2  dialogNotice =new DialogNotice2();
                        model.setCallback2(new DiaglogCallback2() {
                            @Override
                            public void cancel(DialogNotice2 dg) {
                                dialogNotice.dismiss();
                                finish();
                            }

                            @Override
                            public void accept(DialogNotice2 dg) {
                                dialogNotice.dismiss();
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        dialogNotice.setArguments(bundle);
                        dialogNotice.show(getFragmentManager(), null);

                        // This branch also hides the progress indicator itself, besides
                        // NotifyView.
                        dismissProcess();
                    }
                }else{
                    if(json.getCode().equals("1")){
                        finish();
                    }else{
                        final NoticeModel model= new NoticeModel();
                        model.setAcceptStr("我知道了");
                        model.setCancelStr("不保存");
                        model.setContent("抱歉，保存失败，请稍后再试");
                        model.setIsShowOneNotice(true);
                        final  DialogNotice2  dialogNotice =new DialogNotice2();
                        model.setCallback2(new DiaglogCallback2() {
                            @Override
                            public void cancel(DialogNotice2 dg) {
                                dialogNotice.dismiss();
                                finish();
                            }

                            @Override
                            public void accept(DialogNotice2 dg) {
                                dialogNotice.dismiss();
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        dialogNotice.setArguments(bundle);
                        dialogNotice.show(getFragmentManager(), null);
                    }
                }
            }
            @Override
            public void onFail(String command, int errorCode, String message) {
                // A failed request shows the message passed to onFail, with the same two choices
                // as a failed reply.
                final NoticeModel  model =new NoticeModel();
                model.setAcceptStr("我知道了");
                model.setCancelStr("不保存");
                model.setContent(message);
                model.setIsShowOneNotice(true);
                final  DialogNotice2  dialogNotice =new DialogNotice2();
                model.setCallback2(new DiaglogCallback2() {
                    @Override
                    public void cancel(DialogNotice2 dg) {
                        dialogNotice.dismiss();
                        finish();
                    }

                    @Override
                    public void accept(DialogNotice2 dg) {
                        dialogNotice.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                dialogNotice.setArguments(bundle);
                dialogNotice.show(getFragmentManager(), null);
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
     * 检查数据修改
     */
    private void checkDataChange(){
        NoticeModel model = new NoticeModel();
        model.setAcceptStr("保存");
        model.setCancelStr("放弃");
        model.setContent("内容已修改，是否保存？");
        // Save starts the same update request and closes this dialog, leaving finishing to the
        // reply handling; discard finishes without sending anything.
        model.setCallback(new DiaglogCallback() {
            @Override
            public void cancel(DialogNotice dg) {
                dg.dismiss();
                finish();
            }

            @Override
            public void accept(DialogNotice dg) {
                requestUpdateCustomerTask();
                dg.dismiss();
            }
        });

        DialogNotice dialogNotice = DialogNotice.getInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        dialogNotice.setArguments(bundle);
        dialogNotice.show(getFragmentManager(), null);

    }
}
