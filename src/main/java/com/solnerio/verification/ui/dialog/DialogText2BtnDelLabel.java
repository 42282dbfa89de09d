/*
 * Asks the user to confirm deleting a label, with delete and cancel buttons. One static instance
 * is shared; the delete action is whatever listener was set before the view was built, and cancel
 * only dismisses.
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
 * 删除标签
 */
public class DialogText2BtnDelLabel extends BaseDialogFragment {
    TextView content_tv;
    View.OnClickListener listener;
    /**
     * Shared instance, created lazily under the class lock by getInstance.
     */
    public static DialogText2BtnDelLabel dialog;

    public static DialogText2BtnDelLabel getInstance() {
        if (dialog == null) {
            synchronized (DialogText2BtnDelLabel.class) {
                if (dialog == null) {
                    dialog = new DialogText2BtnDelLabel();
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_text_2btn_fmt, container, false);
        Button ok_btn = (Button) rootView.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) rootView.findViewById(R.id.cancel_btn);
        content_tv = (TextView) rootView.findViewById(R.id.content_tv);

        content_tv.setText("是否删除此标签？");
        ok_btn.setText("删除");
        cancel_btn.setText("取消");
        // With no listener set, delete does nothing; the listener is also responsible for closing
        // the dialog.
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
     * Must be called before the view is created, because onCreateView is the only place the
     * listener is attached.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
