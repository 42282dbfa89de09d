/*
 * Asks whether to resend a message, with resend and cancel buttons. The single static instance
 * takes its resend action from setListener when the view is built, and cancel only dismisses.
 */
package com.solnerio.verification.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.verification.R;

/**
 * 重发消息提示
 */
public class DialogText2BtnResend extends BaseDialogFragment {
    TextView content_tv;
    View.OnClickListener listener;
    /**
     * Shared instance, created lazily under the class lock and reused for every showing.
     */
    public static DialogText2BtnResend dialog;

    public static DialogText2BtnResend getInstance() {
        if (dialog == null) {
            synchronized (DialogText2BtnResend.class) {
                if (dialog == null) {
                    dialog = new DialogText2BtnResend();
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_text_2btn_fmt, container, false);
        Button ok_btn = (Button) rootView.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) rootView.findViewById(R.id.cancel_btn);
        content_tv = (TextView) rootView.findViewById(R.id.content_tv);
        if (getArguments() != null) {
            content_tv.setText(getArguments().getString("contnt"));
        }

        // This fixed text replaces whatever the "contnt" argument put there just before.
        content_tv.setText("重发该消息？");
        ok_btn.setText("重发");
        cancel_btn.setText("取消");
        // Resend has no action unless a listener was set first; it does not dismiss the dialog, so
        // the listener handles closing.
        if (listener != null)
            ok_btn.setOnClickListener(listener);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Takes effect at the next onCreateView, because the listener is attached only while the view
     * is being built.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
