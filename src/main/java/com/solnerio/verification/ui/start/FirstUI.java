/*
 * Acts as a splash screen that waits one second and then either logs in again with the stored
 * user's account and password or sends the user to Login. TimeCount.onFinish makes that choice,
 * and requestLoginTask sends the socket request with this activity as its callback. onSucces
 * parses the reply held in the json field and picks the next screen from the reply's list and
 * staff type. Every failure path opens Login and finishes this screen.
 */
package com.solnerio.verification.ui.start;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.element.State;
import com.solnerio.verification.manager.ACTManager;
import com.solnerio.verification.network.scoket.SocketTaskManger;
import com.solnerio.verification.service.TimerService;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.templetset.start.LoginJson;
import com.solnerio.verification.tool.L;
import com.solnerio.verification.ui.BaseActivity;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._mine.ChangeMch;

public class FirstUI extends BaseActivity {
    ImageView start;
    /**
     * Set to true once the one-second timer runs out.
     */
    boolean isTickOver = false;
    boolean isQuest = false;
    /**
     * Started in onCreate and cancelled in finish, so only one timer exists per screen.
     */
    private TimeCount time;
    LoginJson json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_act);
        // 倒计时一秒
        time = new TimeCount(1000, 1000);// 构造CountDownTimer对象
        time.start();

        L.e("///////////////MODEL " + Build.MODEL);

    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling here stops onFinish from starting a login after the screen is closed early,
        // for example by a back press inside the first second.
        time.cancel();
    }

    /**
     * Reads the account and password from VApplication's user model, which onFinish has already
     * checked for null. The request is kept in the json field because onSucces reads the parsed
     * reply from that same object.
     */
    public void requestLoginTask() {
        json = new LoginJson();
        json.setStaffPhone(VApplication.getUserModel().getAcc());
        json.setPassword(VApplication.getUserModel().getPsw());
        SocketTaskManger task = new SocketTaskManger(this, json);
        task.run(this);
    }


    @Override
    public void onSucces(String command, int status, String message, String url) {
        // The reply must be resolved before getList or getModel is read below.
        json.resolveResponseJson();
        // A non-empty list sends the user to ChangeMch with the stored credentials and isshow set
        // to 1, ahead of any staff type check.
        if (json.getList().size() > 0) {
            dismissProcess();
            startService(new Intent(this, TimerService.class));
            startActivity(new Intent(this, ChangeMch.class).putExtra("acc", VApplication.getUserModel().getAcc()).putExtra("psw",
                    VApplication.getUserModel().getPsw()).putExtra("isshow", 1));
            finish();
        } else {
            // Staff type routing runs only when a non-empty work key is held; otherwise the user
            // must log in by hand.
            if (SuperTemplet.getWorkKey() != null && SuperTemplet.getWorkKey().length() != 0) {
                if (json.getModel().getStaffType().equals("2")) {
                    VApplication.setUserModel(json.getModel());
                    startService(new Intent(this, TimerService.class));
                    // Other activities are popped before HomePage111 opens, so it becomes the main
                    // screen.
                    ACTManager.getInstance().popOthersActivity(this);
                    startActivity(new Intent(this, HomePage111.class));
                    finish();
                } else if (json.getModel().getStaffType().equals("1")) {
                    Intent it = new Intent(this, SendCheckAc.class);
                    it.putExtra("acc", VApplication.getUserModel().getAcc());
                    it.putExtra("psw", VApplication.getUserModel().getPsw());
                    startActivity(it);
                    finish();
                } else if (json.getModel().getStaffType().equals("3")) {
                    startActivity(new Intent(this, Login.class));
                    finish();
                    // The message is shown after finish, so it appears over the Login screen that
                    // was just started.
                    show(R.string.permissions_forbid);
                }
            } else {
                startActivity(new Intent(this, Login.class));
                finish();
            }
        }
    }

    @Override
    public void onFail(String command, int errorCode, String errorMsg) {
        startActivity(new Intent(this, Login.class));
        finish();


        if (VApplication.getUserModel() != null) {
        }
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            isTickOver = true;
            // Auto login runs only when State.netState is 0 and a stored user has an account and a
            // password of at least six characters; a five-character password, for example, goes
            // straight to Login.
            if (State.netState == 0 && VApplication.getUserModel() != null
                    && VApplication.getUserModel().getAcc() != null
                    && VApplication.getUserModel().getPsw() != null
                    && VApplication.getUserModel().getPsw().length() >= 6) {
                requestLoginTask();
            } else {
                startActivity(new Intent(FirstUI.this, Login.class));
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
