/*
 * Buttonless notice that shows a message and a progress bar, and closes itself one second after
 * its view is created. onCreateView starts a TimeCount countdown of 1000 ms with a 1000 ms
 * interval, and its onFinish cancels the timer and dismisses the fragment. changeState swaps the
 * spinner for a finished message. It needs the view to exist, because it touches the views bound
 * in onCreateView.
 */
package com.solnerio.verification.ui.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnerio.verification.R;

public class DialogText0Btn extends DialogFragment{

    public static DialogText0Btn dialog;
    TextView content_tv;
    ProgressBar pro;
    private TimeCount time;

    public static DialogText0Btn getInstance() {
        if (dialog == null) {
            synchronized (DialogText0Btn.class) {
                if (dialog == null) {
                    dialog = new DialogText0Btn();
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_text_0btn_fmt,container,false);
        content_tv = (TextView)rootView.findViewById(R.id.content_tv);
        pro = (ProgressBar)rootView.findViewById(R.id.pro);
        // A new timer is made on each view creation; onTick is empty, so only the finish after
        // 1000 ms has an effect.
        time = new TimeCount(1000,1000);
        time.start();
        return rootView;
    }

    /**
     * Hides the progress bar and shows "清理完毕" (cleanup finished); pro and content_tv stay null
     * until onCreateView has run.
     */
    public void changeState(){
        pro.setVisibility(View.GONE);
        content_tv.setText("清理完毕");
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Dismisses this instance; allowing state loss, as the countdown may end after the
            // app went to the background.
            time.cancel();
            dismissAllowingStateLoss();
        }
    }
}
