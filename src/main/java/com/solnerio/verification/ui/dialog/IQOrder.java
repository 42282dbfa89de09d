/*
 * Presents an incoming GuidePacket order as an activity with accept and decline buttons and a
 * fixed 60-second countdown. The packet comes from the intent extra "iq", and the id for the reply
 * from "iqid". onClick routes both buttons to replyAsk, which sends the reply through MllChatCore
 * and finishes. When the timer runs out, the activity finishes without replying, and the back key
 * is ignored.
 */
package com.solnerio.verification.ui.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.rallelin.core.MllChatCore;
import com.solnerio.verification.R;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.tool.T;
import com.solnerio.verification.ui.BaseActivity;

import org.jivesoftware.smack.packet.GuidePacket;

public class IQOrder extends BaseActivity {
    TextView count_tv;
    GuidePacket guidePacket;
    private TimeCount time;
    boolean isSend = false;
    String iqid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_order_fmt);
        count_tv = (TextView) findViewById(R.id.count_tv);
        guidePacket = (GuidePacket) getIntent().getSerializableExtra("iq");
        iqid = getIntent().getStringExtra("iqid");

        if (guidePacket == null) {
            T.showShort(R.string.pass_data_error);
            finish();
        } else {
            isSend = false;
            // 60000 ms counted down in 1000 ms steps, with the label updated once per second.
            time = new TimeCount(60000, 1000);//构造CountDownTimer对象
            time.start();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                replyAsk(true);
                break;
            case R.id.cancel_btn:
                replyAsk(false);
                break;
        }
    }

    public void replyAsk(boolean accept) {
        isSend = true;
        // Cancelling first keeps onFinish from running after the reply has been sent.
        time.cancel();
        guidePacket.setFrom(guidePacket.getTo());
        guidePacket.setTo(Constant.host);
        // The reply carries the packet id from the "iqid" extra, set after sender and receiver are
        // swapped toward Constant.host.
        guidePacket.setPacketID(iqid);
        if (accept)
            guidePacket.setResult("1");
        else guidePacket.setResult("0");
        MllChatCore.getInstance().sendIQMessage(guidePacket);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有收到数据时计时器未创建
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public void onBackPressed() {
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Writes the remaining milliseconds into the static Constant.countdown, which other
            // code can read.
            Constant.countdown = millisUntilFinished;
            count_tv.setText(millisUntilFinished / 1000 + "秒");
            count_tv.setTextColor(0xffff9016);
        }

        @Override
        public void onFinish() {
            Constant.countdown = 0;
            count_tv.setText( "0秒");
            count_tv.setTextColor(0xffff9016);
            // Timeout closes the activity without sending any reply.
            time.cancel();
            finish();
        }
    }
}
