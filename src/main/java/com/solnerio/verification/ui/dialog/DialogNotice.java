/*
 * Generic notice dialog driven by a NoticeModel passed under the "model" argument. The model
 * supplies the message, both button labels, a DiaglogCallback and whether the cancel button is
 * hidden. The accept button calls the callback without dismissing, so the callback decides whether
 * the dialog closes. The cancel button dismisses first and then calls the callback. Both callbacks
 * receive the shared instance that getInstance creates and returns.
 */
package com.solnerio.verification.ui.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.verification.R;
import com.solnerio.verification.model.NoticeModel;

public class DialogNotice extends DialogFragment{
    public static DialogNotice dialog;
    TextView content_tv;

    View.OnClickListener listener;
    private NoticeModel model;
    public static DialogNotice getInstance() {
        if (dialog == null) {
            synchronized (DialogNotice.class) {
                if (dialog == null) {
                    dialog = new DialogNotice();
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Reuses the call dialog layout, which provides the same text view and the two button ids.
        View rootView = inflater.inflate(R.layout.dialog_call_someone,container,false);
        Button ok_btn = (Button)rootView.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button)rootView.findViewById(R.id.cancel_btn);
        content_tv = (TextView)rootView.findViewById(R.id.content_tv);
        if (getArguments()==null){
            dismiss();
        }
        model = (NoticeModel)getArguments().getSerializable("model");
        content_tv.setText(model.getContent());
        ok_btn.setText(model.getAcceptStr());
        cancel_btn.setText(model.getCancelStr());
        // Captured once per view creation, so clicks use the callback of the model present at that
        // time.
        final DiaglogCallback callback = model.getCallback();
        ok_btn.setClickable(true);
        ok_btn.setTextColor(0xFF01C7DF);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the static shared instance, which is this fragment when it was obtained
                // from getInstance.
                callback.accept(dialog);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.cancel(dialog);
            }
        });
        // One-button mode hides cancel with GONE, which also removes the space it would take in
        // the layout.
        if(model.isShowOneNotice()) {
            cancel_btn.setVisibility(View.GONE);
        }
        else{
            cancel_btn.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }
}
