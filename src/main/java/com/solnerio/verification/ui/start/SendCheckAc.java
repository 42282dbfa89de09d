/*
 * Screen that sends an SMS code to the account phone from the launching intent, checks the entered
 * code, and then runs a chain of requests ending in a fresh login. Confirming a code calls
 * requestVSMSTask, then requestRestatusTask, then requestSetDeviceTask, and finally
 * requestLoginTask, which routes by the login reply. The remaining countdown is kept in the static
 * Constant.countdown, so a new instance of this screen resumes it in onCreate. On create it also
 * starts a Umeng update check that opens the Upgrade screen when a new version is reported.
 */
package com.solnerio.verification.ui.start;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.rallelin.core.MllChatCore;
import com.rallelin.core.listeners.MllChatConnectionListener;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.table.IMMsgTable;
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
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._mine.ChangeMch;
import com.solnerio.verification.ui.dialog.Upgrade;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SendCheckAc extends BaseActivity {

    private static final int REQUEST_READ_CONTACTS = 0;

    private Button vcode_obtain_btn;
    View acount_ll;
    View vcode_ll;
    private EditText vcode_et;

    /**
     * The running countdown; onCreate (when resuming) and each successful code send create a new
     * one here.
     */
    private TimeCount time;
    private Button multiway_btn;
    boolean isVCode = true;
    String tempP = "";
    private int needFinish;
    /**
     * Account phone from the "acc" extra: it is the SMS target, and requestSetDeviceTask reuses it
     * with the password to log in again.
     */
    private String userName;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkcode_act);

        ACTManager.getInstance().popOthersActivity(this);
        initWidget();

        // If reading the extras throws, the exception is swallowed and the fields keep their
        // defaults (0 and null), which then flow into the requests.
        try {
            needFinish = getIntent().getIntExtra("needFinish", 0);
            userName = getIntent().getStringExtra("acc");
            password = getIntent().getStringExtra("psw");
        } catch (Exception e) {
        }
        if (VApplication.getUserModel() != null) {
        }
        //友盟
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.forceUpdate(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                // Only status 0 opens the Upgrade screen, passing the UpdateResponse under "info";
                // every other status is ignored.
                switch (updateStatus) {
                    case 0: //有新版本
                        startActivity(new Intent(SendCheckAc.this, Upgrade.class).putExtra("info", updateInfo));
                        break;

                    default:
                        break;
                }

            }
        });

        //继续上次未完成的倒计时
        if (Constant.countdown > 1000) {
            // Constant.countdown is static, so time left from an earlier instance survives; more
            // than one second left restarts the timer with that remainder, e.g. 45500 ms resumes
            // at 45 seconds.
            time = new TimeCount(Constant.countdown, 1000);
            time.start();
        }

    }

    protected void initWidget() {
        vcode_et = (EditText) findViewById(R.id.vcode_et);
        vcode_obtain_btn = (Button) findViewById(R.id.vcode_obtain_btn);
        vcode_ll = findViewById(R.id.vcode_ll);
        acount_ll = findViewById(R.id.acount_ll);
        // Both buttons route to onClick in this activity.
        vcode_obtain_btn.setOnClickListener(this);
        multiway_btn = (Button) findViewById(R.id.multiway_btn);
        multiway_btn.setOnClickListener(this);
        //默认显示
        multiway_btn.setText("确定");
        isVCode = true;
        ChangeStatusBarCompat(false,Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Confirm needs exactly six characters: "12345" only shows the text_vrcode_lenght hint and
        // sends nothing. A valid code is sent together with the intent phone.
        switch (v.getId()) {
            case R.id.vcode_obtain_btn:
                //获取验证码
                requestSendSMSTask(userName);
                break;
            case R.id.multiway_btn:
                //确定
                if (vcode_et.getText().length() != 6) {
                    show(R.string.text_vrcode_lenght);
                } else {
                    requestVSMSTask(vcode_et.getText().toString(), userName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestSendSMSTask(String phoneNumber) {
        // GET request (setPost(false)) with captchaType "salesapp" and the phone number.
        SuperParameter parameter = new SuperParameter();
        parameter.setCheckEmptyParameter("captchaType", "salesapp");
        parameter.setCheckEmptyParameter("phoneNumber", phoneNumber);
        String url = Constant.RESQUEST_HEAD + Constant.SEND_SMS;
        HttpTaskManger manger = new HttpTaskManger(SendCheckAc.this, url, parameter);
        // Here the progress indicator is closed in NotifyView instead of in the success and
        // failure callbacks.
        showProcess();
        manger.setPost(false).run(new TaskCallBack() {
            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }

            @Override
            public void onSucces(String command, int status, String message, String url) {
                // The reply is JSON; error 0 starts a 120000 ms countdown with 1000 ms steps,
                // which disables the button. The server msg is shown whether or not the send
                // succeeded.
                JSONObject jo = JSONObject.parseObject(message);
                if (jo.getInteger("error") == 0) {
                    //120s倒计时
                    time = new TimeCount(120000, 1000);
                    time.start();
                }
                show(jo.getString("msg"));
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                show(errorMsg);
            }

            @Override
            public void NotifyView(String command) {
                dismissProcess();
            }
        });
    }

    /**
     * 手机验证码验证请求
     *
     * @param parameter 0.验证码,1.手机号
     */
    private void requestVSMSTask(String... parameter) {
        // parameter[0] is the code and parameter[1] the phone, matching the call in onClick.
        SuperParameter para = new SuperParameter();
        para.setCheckEmptyParameter("captchaType", "salesapp");
        para.setCheckEmptyParameter("phoneNumber", parameter[1]);
        para.setCheckEmptyParameter("mobileCaptcha", parameter[0]);
        String url = Constant.RESQUEST_HEAD + Constant.V_CODE;
        HttpTaskManger manger = new HttpTaskManger(SendCheckAc.this, url, para);
        showProcess();
        manger.setPost(false).run(new TaskCallBack() {
            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }

            @Override
            public void onSucces(String command, int status, String message, String url) {
                dismissProcess();
                JSONObject jo = JSONObject.parseObject(message);
                // Only error 0 moves on to requestRestatusTask; the server msg is shown in both
                // cases.
                if (jo.getInteger("error") == 0) {
                    requestRestatusTask();
                }
                show(jo.getString("msg"));
            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                dismissProcess();
                show(errorMsg);
            }

            @Override
            public void NotifyView(String command) {
            }
        });
    }

    /**
     * 恢复账户请求
     */
    public void requestRestatusTask() {
        // The same UpgradeUserTemplet is both the socket request (staff type "2") and, after
        // resolveResponseJson, the holder of the parsed reply.
        UpgradeUserTemplet json = new UpgradeUserTemplet();
        json.setStaffType("2");
        showProcess();
        SocketTaskManger task = new SocketTaskManger(SendCheckAc.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }

            @Override
            public void onSucces(String command, int status, String message, String url) {
                dismissProcess();
                json.resolveResponseJson();
                // Code "1" shows active_success and continues to requestSetDeviceTask; any other
                // code shows active_fail and the chain stops.
                if (json.getCode().equals("1")) {
                    show(R.string.active_success);
                    requestSetDeviceTask();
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
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteConnectionListener();
    }

    private MllChatConnectionListener connectionListener;

    private void deleteConnectionListener() {
        // The field is reset to null afterwards, so a repeated call skips the removal.
        if (connectionListener != null) {
            MllChatCore.getInstance().deleteConnectionListener(connectionListener);
        }
        connectionListener = null;
    }

    /**
     * Kept as a field so the callback reads the same object it sent, after resolveResponseJson
     * fills it.
     */
    LoginJson json;

    /**
     * 登录请求
     *
     * @param parameter 0.登录name,1.密码
     */
    public void requestLoginTask(final String... parameter) {
        showProcess();
        json = new LoginJson();
        json.setStaffPhone(parameter[0]);
        json.setPassword(parameter[1]);
        SocketTaskManger task = new SocketTaskManger(SendCheckAc.this, json);
        task.run(new TaskCallBack() {
            @Override
            public void Progress(String command, float progress, long nowSize, long totalSize) {
            }

            @Override
            public void onSucces(String command, int status, String message, String url) {

                json.resolveResponseJson();
                // Checks run in order: a non-empty brand list wins first, then a missing or empty
                // work key, and only then the staff type of the returned model.
                if (json.getList().size() > 0) {
                    //通过品牌列表
                    dismissProcess();
                    startService(new Intent(SendCheckAc.this, TimerService.class));
                    // The credentials and isshow=1 go to ChangeMch, and this screen finishes.
                    startActivity(new Intent(SendCheckAc.this, ChangeMch.class).putExtra("acc", parameter[0]).putExtra("psw", parameter[1]).putExtra("isshow", 1));
                    finish();
                } else if (SuperTemplet.getWorkKey() == null || (SuperTemplet.getWorkKey() != null && SuperTemplet.getWorkKey().length() == 0)) {
                    //提示请求失败，无workKey
                    dismissProcess();
                    show(R.string.network_response_error_workkey);
                } else {
                    // Type "2" stores the model, starts TimerService, opens HomePage111, clears
                    // its customer filter and finishes.
                    if (json.getModel().getStaffType().equals("2")) {
                        //登录成功
                        dismissProcess();
                        VApplication.setUserModel(json.getModel());
                        startService(new Intent(SendCheckAc.this, TimerService.class));
                        startActivity(new Intent(SendCheckAc.this, HomePage111.class));
                        if (HomePage111.customerFilterModel != null) {
                            HomePage111.customerFilterModel = null;
                        }
                        finish();
                    } else if (json.getModel().getStaffType().equals("1")) {
                        //登录成功
                        dismissProcess();
                        // Type "1" stores the model but stays here: the account section is hidden,
                        // the code section is shown, and the button label goes back to confirm.
                        VApplication.setUserModel(json.getModel());
                        //执行原登录逻辑

                        acount_ll.setVisibility(View.GONE);
                        vcode_ll.setVisibility(View.VISIBLE);
                        multiway_btn.setText("确定");
                        isVCode = true;

                    } else if (json.getModel().getStaffType().equals("3")) {
                        //停用
                        dismissProcess();
                        // Type "3" calls delTingyong on IMMsgTable and shows permissions_forbid
                        // without storing the model.
                        IMMsgTable.getInstance().delTingyong();
                        show(R.string.permissions_forbid);
                    }
                }

            }

            @Override
            public void onFail(String command, int errorCode, String errorMsg) {
                dismissProcess();
                show(errorMsg);
                if (VApplication.getUserModel() != null) {
                }
            }

            @Override
            public void NotifyView(String command) {
            }
        });
    }

    /**
     * 停用账户时要设置一下setdeviceID
     */
    public void requestSetDeviceTask() {
        // Requires VApplication.getUserModel() to be set, since its account is read below. The
        // registration id is read before the emptiness check, so the request object may carry a
        // null id.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        SetDeviceJson json = new SetDeviceJson();
        json.setIMEI_ID(mPushAgent.getRegistrationId());
        json.setStaffPhone(VApplication.getUserModel().getAcc());
        // With a registration id, login only follows a successful device request; on failure the
        // chain stops silently.
        if (mPushAgent.getRegistrationId() != null && mPushAgent.getRegistrationId().length() > 0) {
            SocketTaskManger task = new SocketTaskManger(SendCheckAc.this, json);
            task.run(new TaskCallBack() {
                @Override
                public void Progress(String command, float progress, long nowSize, long totalSize) {
                }

                @Override
                public void onSucces(String command, int status, String message, String url) {
                    // Logs in again with the intent credentials, which re-runs the staff-type
                    // routing in requestLoginTask.
                    requestLoginTask(userName, password);
                }

                @Override
                public void onFail(String command, int errorCode, String errorMsg) {

                }

                @Override
                public void NotifyView(String command) {
                }
            });
        } else {
            //无推送注册ID时直接登录
            requestLoginTask(userName, password);
        }
    }

    private long exitTime = 0;

    /**
     * Countdown that locks the code button and writes the time left to Constant.countdown on each
     * tick, so onCreate can resume it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Clearing the stored value stops the next onCreate from resuming, and the button is
            // unlocked with the get-code label and a teal color.
            Constant.countdown = 0;
            vcode_obtain_btn.setEnabled(true);
            vcode_obtain_btn.setText("获取验证码");
            vcode_obtain_btn.setTextColor(Color.parseColor("#4ccdda"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            Constant.countdown = millisUntilFinished;
            // Integer division floors the seconds, e.g. 45500 ms left shows 45. The button is
            // greyed and disabled on every tick.
            vcode_obtain_btn.setText(millisUntilFinished / 1000 + "秒");
            vcode_obtain_btn.setTextColor(Color.GRAY);
            vcode_obtain_btn.setEnabled(false);
        }
    }


}
