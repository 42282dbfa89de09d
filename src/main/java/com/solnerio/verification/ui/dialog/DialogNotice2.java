/*
 * Shows the same NoticeModel-driven notice as DialogNotice, but as a plain per-use fragment with
 * no shared instance, and it calls the model's DiaglogCallback2. The accept button leaves the
 * dialog open and calls accept. The cancel button dismisses and then calls cancel. Both callbacks
 * receive null rather than the dialog, so a callback gets no handle to the dialog from the call.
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

public class DialogNotice2 extends DialogFragment{
    private DialogNotice2 dialog = this;
    TextView content_tv;

    View.OnClickListener listener;
    private NoticeModel model;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        // The Callback2 variant is typed for this class; the model's getCallback is not consulted
        // here.
        final DiaglogCallback2 callback = model.getCallback2();
        ok_btn.setClickable(true);
        ok_btn.setTextColor(0xFF01C7DF);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here: the dialog stays up after accept unless the callback
                // closes it by other means.
                callback.accept(null);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                dismiss();
                callback.cancel(null);
            }
        });
        // When showOneNotice is set, only the accept button remains visible.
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
