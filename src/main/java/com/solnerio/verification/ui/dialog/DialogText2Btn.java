/*
 * Two-button cache-clearing confirmation: the message and labels are set in code, cancel
 * dismisses, and the confirm button runs the listener given through setListener. The listener is
 * attached during onCreateView, so setListener must be called before the dialog is shown; a
 * listener set later takes effect only at the next view creation. getInstance returns one shared
 * instance.
 */
package com.solnerio.verification.ui.dialog;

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

public class DialogText2Btn extends BaseDialogFragment {
    public static DialogText2Btn dialog;
    TextView content_tv;

    View.OnClickListener listener;

    public static DialogText2Btn getInstance() {
        if (dialog == null) {
            synchronized (DialogText2Btn.class) {
                if (dialog == null) {
                    dialog = new DialogText2Btn();
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_text_2btn_fmt,container,false);
        Button ok_btn = rootView.findViewById(R.id.ok_btn);
        Button cancel_btn = rootView.findViewById(R.id.cancel_btn);
        content_tv = rootView.findViewById(R.id.content_tv);
        if (getArguments()!=null){
            content_tv.setText(getArguments().getString("contnt"));
        }
        // This fixed text replaces any argument text set just above; it asks whether to continue
        // clearing locally cached web pages and images.
        content_tv.setText("网页、图片等本地缓存数据将被清理，是否继续？");
        ok_btn.setText("清理缓存");
        cancel_btn.setText("取消");
        // Without a listener the confirm button gets no click handler, so pressing it does nothing
        // and does not dismiss the dialog.
        if (listener!=null){
            ok_btn.setOnClickListener(listener);
        }
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }
}
