/*
 * Offers the user a customer the system has assigned, with accept and give-up buttons and a
 * visible per-second countdown. The caller passes a GuidePacket under "iq" and a count of seconds
 * under "count" in the arguments, and gets the fragment through getInstance, which returns one
 * shared object. Both buttons go through replyAsk, which sends the packet back through MllChatCore
 * with result "1" or "0". A timeout instead clears the pending packet state in IQService and
 * closes the dialog without sending anything. Each tick writes the remaining milliseconds into the
 * static Constant.countdown.
 */
package com.solnerio.verification.ui.dialog;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rallelin.core.MllChatCore;
import com.solnerio.verification.R;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.service.IQService;
import com.solnerio.verification.tool.T;

import org.jivesoftware.smack.packet.GuidePacket;

/**
 * 接单
 */
public class DialogText2Btn4Order extends BaseDialogFragment {
    TextView content_tv, count_tv;
    GuidePacket guidePacket;
    View.OnClickListener listener;
    private TimeCount time;
    /**
     * Set to true once replyAsk runs; show and onCreate reset it to false, so each showing starts
     * as unanswered.
     */
    boolean isSend = false;
    /**
     * One static instance is reused across showings, so fields such as time and guidePacket
     * persist from one showing to the next until they are overwritten.
     */
    public static DialogText2Btn4Order dialog;

    /**
     * Creates the instance on the first call, rechecking under the class lock, and returns that
     * same object on every later call.
     */
    public static DialogText2Btn4Order getInstance() {
        if (dialog == null) {
            synchronized (DialogText2Btn4Order.class) {
                if (dialog == null) {
                    dialog = new DialogText2Btn4Order();
                }
            }
        }
        return dialog;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        isSend = false;
        return super.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSend = false;
        // An early timer is started from Constant.countdown only when Constant.orderCountdown is
        // above 1000; onCreateView always cancels and replaces it.
        if (Constant.orderCountdown > 1000) {
            time = new TimeCount(Constant.countdown, 1000);//构造CountDownTimer对象
            time.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn
        // behind the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_for_order_fmt, container, false);
        Button ok_btn = (Button) rootView.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) rootView.findViewById(R.id.cancel_btn);
        content_tv = (TextView) rootView.findViewById(R.id.content_tv);
        count_tv = (TextView) rootView.findViewById(R.id.count_tv);
        // The packet arrives serialized in the arguments; when it is missing, an error toast is
        // shown and dismissal is requested.
        guidePacket = (GuidePacket) getArguments().getSerializable("iq");

        if (guidePacket == null) {
            T.showShort(R.string.pass_data_error);
            dismiss();
        }
        String contentText = "系统分配了客户给您，请确认是否接受";

        ok_btn.setText("接受");
        cancel_btn.setText("放弃");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyAsk(true);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyAsk(false);
            }
        });
        // The "count" argument is in seconds, so a count of 30 gives a 30000 ms timer that ticks
        // each second. This replaces any timer started in onCreate, which is cancelled first.
        int cCount = getArguments().getInt("count");
        if (time != null) {
            time.cancel();
        }
        time = new TimeCount(cCount * 1000, 1000);//构造CountDownTimer对象
        time.start();
        content_tv.setText(contentText);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Back, an outside touch or the buttons close the dialog; its countdown ends with it.
        if (time != null) {
            time.cancel();
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels the countdown first so onFinish cannot fire after a reply has gone out, then clears
     * IQService's pending packet (null, count -1). The packet is turned around: its old receiver
     * becomes the sender and Constant.host becomes the receiver. Result "1" means accepted and "0"
     * means given up. The dialog closes itself here only when it is not cancelable.
     */
    public void replyAsk(boolean accept) {
        isSend = true;
        time.cancel();
        IQService.guidePacketGobel = null;
        IQService.guidePacketCount = -1;
        guidePacket.setFrom(guidePacket.getTo());
        guidePacket.setTo(Constant.host);
        if (accept)
            guidePacket.setResult("1");
        else guidePacket.setResult("0");
        MllChatCore.getInstance().sendIQMessage(guidePacket);
        if (dialog != null) {
            if (!dialog.isCancelable()) {
                dismiss();
            }
        }
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Publishes the remaining time to shared state; integer division drops partial
            // seconds, so 29500 ms shows as "29秒".
            Constant.countdown = millisUntilFinished;
            count_tv.setText(millisUntilFinished / 1000 + "秒");
            count_tv.setTextColor(0xffff9016);
        }

        /**
         * On timeout no reply is sent; the shared packet state is cleared and this dialog is
         * dismissed, allowing state loss, as the app may be in the background by then.
         */
        @Override
        public void onFinish() {
            Constant.countdown = 0;
            count_tv.setText( "0秒");
            count_tv.setTextColor(0xffff9016);
            IQService.guidePacketGobel = null;
            IQService.guidePacketCount = -1;
            time.cancel();
            dismissAllowingStateLoss();
        }
    }
}
