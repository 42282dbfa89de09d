/*
 * Single-button message dialog whose text and optional button label come from the "content" and
 * "btn" arguments; the button only dismisses. A dialogDismissInterface set through setListener is
 * notified from onDestroyView, so done fires whenever the view is torn down, whether by the button
 * or by any other dismissal. getInstance returns one shared instance, so a listener set earlier
 * stays attached for later showings.
 */
package com.solnerio.verification.ui.dialog;

import android.app.FragmentTransaction;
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

public class DialogText1Btn extends BaseDialogFragment {
    public static DialogText1Btn dialog;
    TextView content_tv;
    dialogDismissInterface listener;
    public static DialogText1Btn getInstance() {
        if (dialog == null) {
            synchronized (DialogText1Btn.class) {
                if (dialog == null) {
                    dialog = new DialogText1Btn();
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_text_1btn_fmt,container,false);
        Button yes_btn = rootView.findViewById(R.id.ok_btn);
        content_tv = rootView.findViewById(R.id.content_tv);
        // Without arguments, the layout's default text and button label stay in place.
        if (getArguments()!=null){
            content_tv.setText(getArguments().getString("content"));
            // A missing or empty "btn" keeps the button text from the layout.
            if (getArguments().getString("btn")!=null&&getArguments().getString("btn").length()>0) {
                yes_btn.setText(getArguments().getString("btn"));
            }
        }
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    public void setListener(dialogDismissInterface listener){
        this.listener = listener;
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, and also when the view is destroyed for reasons other
        // than dismissal, such as the fragment being recreated.
        if (listener!=null)
        listener.done();
        super.onDestroyView();
    }

    /**
     * Single-method hook for reacting after the dialog's view is gone.
     */
    public interface dialogDismissInterface{
        void done();
    }
}
