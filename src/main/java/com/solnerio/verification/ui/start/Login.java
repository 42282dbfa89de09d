/*
 * Runs the login screen, which switches between an account and password panel and an SMS code
 * panel through the isVCode flag. A password login goes over a socket task, and the reply routes
 * by list size, work key and staff type, much like the splash screen. Staff type "1" switches to
 * code mode, where the user requests an SMS code and submits it. A code the server accepts leads
 * to requestSetDeviceTask and then requestRestatusTask, which sets staff type "2", goes back to
 * password mode and logs in again. The code button's countdown is copied into Constant.countdown,
 * so a newly created Login resumes it.
 */
package com.solnerio.verification.ui.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.rallelin.core.MllChatCore;
import com.rallelin.core.listeners.MllChatConnectionListener;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.db.table.UsersTable;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.http.HttpTaskManger;
import com.solnerio.verification.network.http.SuperParameter;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.service.TimerService;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.templetset.mine.UpgradeUserTemplet;
import com.solnerio.verification.templetset.start.LoginJson;
import com.solnerio.verification.templetset.start.SetDeviceJson;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.tool.Validator;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._mine.ChangeMch;
import com.solnerio.verification.ui.dialog.Upgrade;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 登录页面
 */
public class Login extends BaseActivity {

    private EditText acount_et; // 用户名输入框
    private EditText psw_et; // 密码输入框
    private EditText vcode_et; // 验证码输入框
    private Button vcode_obtain_btn; // 获取验证码按钮
    private Button multiway_btn; // 登录or确定按钮
    /**
     * These are the two alternative panels: acount_ll for password login and vcode_ll for code
     * entry. The code shows one and hides the other whenever isVCode changes.
     */
    View vcode_ll, acount_ll;


    private MllChatConnectionListener connectionListener;
    /**
     * A banner hidden at the start of every request and shown when the account is stopped, either
     * by staff type "3" or by the matching failure message.
     */
    TextView tingyong;


    private TextView tv_dev;

    LoginJson json;

    String tempP = "";

    private static final int REQUEST_READ_CONTACTS = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);

        ACTManager.getInstance().popOthersActivity(this);

        initWidget();


        if (VApplication.getUserModel() != null) {
            acount_et.setText(VApplication.getUserModel().getAcc());
            acount_et.setSelection(VApplication.getUserModel().getAcc().length());

        }

        // Auto popup is off, so the listener below handles the update check itself and opens
        // Upgrade with the response only when the status is 0.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.forceUpdate(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // 0 表示有新版本
                if (updateStatus == 0) {
                    startActivity(new Intent(Login.this, Upgrade.class).putExtra("info", updateInfo));
                }
            }

        });


        // A countdown left over from an earlier SMS request is resumed only if more than one
        // second remains; for example, 45000 ms left restarts the button at "45秒".
        if (Constant.countdown > 1000) {
            time = new TimeCount(Constant.countdown, 1000);// 构造CountDownTimer对象
            time.start();
        }

    }

    /**
     * Always starts in password mode with the banner hidden and isVCode false, whatever mode an
     * earlier instance was in.
     */
    protected void initWidget() {
        // Set up the login form.
        tv_dev = (TextView) findViewById(R.id.tv_dev);
        tv_dev.setText("");
        tingyong = (TextView) findViewById(R.id.tingyong);
        tingyong.setVisibility(View.INVISIBLE);
        acount_et = (EditText) findViewById(R.id.acount_et);
        psw_et = (EditText) findViewById(R.id.psw_et);
        vcode_et = (EditText) findViewById(R.id.vcode_et);

        vcode_obtain_btn = (Button) findViewById(R.id.vcode_obtain_btn);

        vcode_ll = findViewById(R.id.vcode_ll);
        acount_ll = findViewById(R.id.acount_ll);

        acount_ll.setVisibility(View.VISIBLE);
        vcode_ll.setVisibility(View.GONE);

        vcode_obtain_btn.setOnClickListener(this);

        multiway_btn = (Button) findViewById(R.id.multiway_btn);
        multiway_btn.setOnClickListener(this);
        multiway_btn.setText("登录");

        acount_et.setVisibility(View.VISIBLE);
        psw_et.setVisibility(View.VISIBLE);

        isVCode = false;

        ChangeStatusBarCompat(false, Color.WHITE);
    }

    TimeCount time;

    /**
     * Expects exactly two arguments, the phone in args[0] and the password in args[1]. Both are
     * captured by the callback, which forwards them to ChangeMch.
     */
    public void requestLoginTask(final String... args) {
        showProcess();
        json = new LoginJson();

        json.setStaffPhone(args[0]);
        json.setPassword(args[1]);

        tingyong.setVisibility(View.INVISIBLE);

        // 启动任务

        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {

            @Override
            public void onSucces(String command, int status, String message, String url) {
                json.resolveResponseJson();
                // A non-empty list clears the stored user and opens ChangeMch with the credentials
                // just typed, before any staff type check.
                if (json.getList().size() > 0) {
                    dismissProcess();
                    startService(new Intent(Login.this, TimerService.class));
                    UsersTable.getInstance().deleteUser();
                    startActivity(new Intent(Login.this, ChangeMch.class).putExtra("acc", args[0]).putExtra("psw", args[1]).putExtra("isshow", 1));
                    finish();
                } else {
                    if (SuperTemplet.getWorkKey() != null && SuperTemplet.getWorkKey().length() != 0) {
                        if (json.getModel().getStaffType().equals("2")) {
                            dismissProcess();
                            VApplication.setUserModel(json.getModel());
                            startService(new Intent(Login.this, TimerService.class));
                            startActivity(new Intent(Login.this, HomePage111.class));
                            // Clears the static customer filter on HomePage111 so a new session
                            // does not keep the previous one's filter.
                            if (HomePage111.customerFilterModel != null)
                                HomePage111.customerFilterModel = null;
                            finish();
                        } else if (json.getModel().getStaffType().equals("1")) {
                            dismissProcess();
                            //未激活游客，激活
                            UsersTable.getInstance().deleteUser();
                            // The model must be stored here because requestSetDeviceTask later
                            // reads the account from VApplication's user model.
                            VApplication.setUserModel(json.getModel());
                            L.e("/////////////////" + VApplication.getUserModel().getSysUuid());
                            L.e("/////////////////" + json.getModel().getSysUuid());

                            // Switches to code mode, so the next press of multiway_btn submits the
                            // SMS code instead of logging in.
                            acount_ll.setVisibility(View.GONE);
                            vcode_ll.setVisibility(View.VISIBLE);
                            multiway_btn.setText("确定");
                            isVCode = true;
                        } else if (json.getModel().getStaffType().equals("3")) {
                            dismissProcess();
                            IMMsgTable.getInstance().delTingyong();
                            tingyong.setVisibility(View.VISIBLE);
                            show(R.string.permissions_forbid);
                        }
                    } else {
                        dismissProcess();
                        show(R.string.network_response_error_workkey);
                    }
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                dismissProcess();
                // A failure message that contains this exact text shows the stopped banner instead
                // of a toast; any other text is shown as is.
                if (errorMsg.contains("您的账号已被停用")) {
                    tingyong.setVisibility(View.VISIBLE);
                } else {
                    show(errorMsg);
                }

            }

            @Override
            public void NotifyView(String command) {


            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }

        });
    }


    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.vcode_obtain_btn:// getverifiation code button
                requestSendSMSTask(acount_et.getText().toString());
                break;

            case R.id.multiway_btn:
                if (isVCode) {
                    // In code mode the code must be exactly six characters before the activation
                    // request is sent.
                    if (vcode_et.getText().length() != 6) {
                        show(R.string.text_vrcode_lenght);
                    } else {
                        //激活
                        requestVSMSTask(vcode_et.getText().toString(), acount_et.getText().toString());
                    }
                } else {//登录
                    // Checks run in order and stop at the first failure: the account length is 11,
                    // the account matches PHPONE_REG, the password is not empty, and the password
                    // is 6 to 20 characters. For example, "12345678901" passes the length check
                    // but fails the pattern, because its second digit is 2.
                    if (acount_et.getText().length() != 11) {
                        show(R.string.text_acc_lenght);
                        break;
                    } else {
                        //判断是否是合法手机号码
                        if (!Validator.validate(PHPONE_REG, acount_et.getText().toString())) {
                            show(R.string.text_phone_regex);
                            break;
                        }
                    }

                    if (psw_et.getText().length() == 0) {
                        show(R.string.text_psw_null);
                        break;
                    }

                    if (psw_et.getText().length() < 6 || psw_et.getText().length() > 20) {
                        show(R.string.text_psw_lenght);
                        break;
                    }

                    requestLoginTask(acount_et.getText().toString(), psw_et.getText().toString());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the phone number from the field to the SMS endpoint with setPost(false). The progress
     * dialog is closed only in NotifyView, not in onSucces or onFail.
     */
    private void requestSendSMSTask(String phone) {
        tingyong.setVisibility(View.INVISIBLE);

        SuperParameter parameter = new SuperParameter();
        parameter.setCheckEmptyParameter("captchaType", "salesapp");
        parameter.setCheckEmptyParameter("phoneNumber", phone);

        String url = Constant.RESQUEST_HEAD + Constant.SEND_SMS;
        HttpTaskManger manger = new HttpTaskManger(Login.this, url, parameter);

        showProcess();
        manger.setPost(false).run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                JSONObject jo = JSONObject.parseObject(message);
                // An "error" value of 0 starts a 120-second countdown on the code button, and the
                // server's "msg" is shown either way.
                if (jo.getInteger("error") == 0) {
                    time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
                    time.start();
                }
                show(jo.getString("msg"));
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
     * The arguments come in the opposite order to requestLoginTask: args[0] is the SMS code and
     * args[1] is the phone.
     */
    private void requestVSMSTask(final String... args) {
        tingyong.setVisibility(View.INVISIBLE);

        SuperParameter parameter = new SuperParameter();
        parameter.setCheckEmptyParameter("captchaType", "salesapp");
        parameter.setCheckEmptyParameter("phoneNumber", args[1]);
        parameter.setCheckEmptyParameter("mobileCaptcha", args[0]);

        String url = Constant.RESQUEST_HEAD + Constant.V_CODE;
        HttpTaskManger manger = new HttpTaskManger(Login.this, url, parameter);

        showProcess();
        manger.setPost(false).run(new TaskCallBack() {
            @Override
            public void onSucces(String command, int status, String message, String url) {
                dismissProcess();
                JSONObject jo = JSONObject.parseObject(message);
                // Only an accepted code moves on to registering the device; otherwise the user
                // sees the server message and stays in code mode.
                if (jo.getInteger("error") == 0) {
                    requestSetDeviceTask();
                }
                show(jo.getString("msg"));
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                dismissProcess();
                show(errorMsg);
            }

            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }

            @Override
            public void NotifyView(String command) {
            }
        });
    }


    /**
     * When true, the code panel is showing; onClick and onKeyDown both branch on this flag.
     */
    boolean isVCode = false;


    /**
     * Asks the server to set the staff type to "2". A reply code of "1" counts as success; it
     * returns to password mode and logs in again with the text still in the account and password
     * fields.
     */
    public void requestRestatusTask() {
        tingyong.setVisibility(View.INVISIBLE);

        final UpgradeUserTemplet json = new UpgradeUserTemplet();
        json.setStaffType("2");

        showProcess();
        //启动任务
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(new TaskCallBack() {

            @Override
            public void onSucces(String command, int status, String message, String url) {
                dismissProcess();
                json.resolveResponseJson();
                if (json.getCode().equals("1")) {
                    show(R.string.active_success);

                    acount_ll.setVisibility(View.VISIBLE);
                    vcode_ll.setVisibility(View.GONE);
                    multiway_btn.setText("登录");
                    isVCode = false;
                    requestLoginTask(acount_et.getText().toString(), psw_et.getText().toString());
                } else {
                    show(R.string.active_fail);
                }
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                dismissProcess();
                show(errorMsg);
            }

            @Override
            public void NotifyView(String command) {

            }

            @Override
            public void Progress(String command, float progress, long nowSize,
                                 long totalSize) {
            }
        });
    }


    /**
     * The time of the last back press in password mode, used to require a second press within two
     * seconds before exiting.
     */
    private long exitTime = 0;

    /**
     * Drives the code button's countdown and copies the remaining time into Constant.countdown on
     * every tick, which onCreate reads to resume it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Resetting to 0 stops a later onCreate from restarting a countdown that has already
            // ended.
            Constant.countdown = 0;
            vcode_obtain_btn.setEnabled(true);
            vcode_obtain_btn.setText("获取验证码");
            vcode_obtain_btn.setTextColor(Color.parseColor("#4ccdda"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            Constant.countdown = millisUntilFinished;
            // The remaining milliseconds are shown in whole seconds, so 119000 displays as "119秒";
            // the button stays disabled until onFinish.
            vcode_obtain_btn.setText(millisUntilFinished / 1000 + "秒");
            vcode_obtain_btn.setTextColor(0xFF888888);
            vcode_obtain_btn.setEnabled(false);

        }
    }

    /**
     * Matches 11 digits: a 1, then a digit from 3 to 9, then nine more digits; "13812345678"
     * matches.
     */
    public static final String PHPONE_REG = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In code mode, back returns to password mode instead of leaving the screen. The key event
        // is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isVCode) {
                acount_ll.setVisibility(View.VISIBLE);
                vcode_ll.setVisibility(View.GONE);
                multiway_btn.setText("登录");
                isVCode = false;
            } else {
                // For example, a press at time t shows the toast, and a second press at t+1500 ms
                // exits; a press at t+2500 ms only shows the toast again and resets the clock.
                if ((System.currentTimeMillis() - exitTime) > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                    Toast.makeText(getApplicationContext(), R.string.exit_app, Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    ACTManager.getInstance().AppExit(getApplicationContext());// 否则退出程序
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteConnectionListener();
    }

    /**
     * The field is cleared after removal so a second call does nothing.
     */
    private void deleteConnectionListener() {
        if (null != connectionListener) {
            MllChatCore.getInstance().deleteConnectionListener(connectionListener);
        }
        connectionListener = null;
    }


    /**
     * Sends the push registration id with the stored account only when the id is non-empty;
     * otherwise it goes straight to requestRestatusTask. When the request is sent, the upgrade
     * step is started from NotifyView, not from onSucces or onFail.
     */
    public void requestSetDeviceTask() {

        PushAgent mPushAgent = PushAgent.getInstance(this);

        SetDeviceJson json = new SetDeviceJson();
        json.setIMEI_ID(mPushAgent.getRegistrationId());
        json.setStaffPhone(VApplication.getUserModel().getAcc());

        if (mPushAgent.getRegistrationId() != null && mPushAgent.getRegistrationId().length() > 0) {
            SocketTaskManger task = new SocketTaskManger(this, json);
            task.run(new TaskCallBack() {

                @Override
                public void NotifyView(String command) {
                    requestRestatusTask();
                }

                @Override
                public void Progress(String command, float progress, long nowSize, long totalSize) {
                }

                @Override
                public void onSucces(String command, int status, String message, String url) {
                }

                @Override
                public void onFail(String command, int errorCode, String errorMsg) {
                }
            });
        } else {
            requestRestatusTask();
        }

    }
}
