/*
 * Asks the user to confirm deleting all search history, using one shared static dialog instance.
 * The confirm action comes from setListener and is attached when the view is built, while cancel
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
 * 清除搜索历史
 */
public class DialogText2BtnCleanSearchHistory extends BaseDialogFragment {
    TextView content_tv;
    View.OnClickListener listener;
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    public static DialogText2BtnCleanSearchHistory dialog;

    public static DialogText2BtnCleanSearchHistory getInstance() {
        if (dialog == null) {
            synchronized (DialogText2BtnCleanSearchHistory.class) {
                if (dialog == null) {
                    dialog = new DialogText2BtnCleanSearchHistory();
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_text_2btn_fmt, container, false);
        Button ok_btn = (Button) rootView.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) rootView.findViewById(R.id.cancel_btn);
        content_tv = (TextView) rootView.findViewById(R.id.content_tv);
        if (getArguments() != null) {
            content_tv.setText(getArguments().getString("contnt"));
        }
        // The fixed prompt is set last, so it is the text that is shown.
        content_tv.setText("删除全部搜索历史记录？");
        ok_btn.setText("确定");
        cancel_btn.setText("取消");
        // Without a listener set before onCreateView, the confirm button has no action. Confirm
        // does not dismiss the dialog here, so closing it falls to that listener.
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
     * Takes effect only at the next onCreateView, because the listener is attached while the view
     * is being built.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
