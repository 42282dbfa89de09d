/*
 * Full-screen progress indicator: a dialog fragment with no title and a transparent window
 * background that shows only a progress bar. onCreate applies the app theme before the dialog is
 * built. getInstance hands out one shared instance, so show and dismiss calls from different
 * places act on the same fragment.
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
import android.widget.ProgressBar;

import com.solnerio.verification.R;

public class DialogProcess extends DialogFragment{
    public static DialogProcess dialog;
    ProgressBar progressBar;

    public static DialogProcess getInstance() {
        if (dialog == null) {
            synchronized (DialogProcess.class) {
                if (dialog == null) {
                    dialog = new DialogProcess();
                }
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_process,container,false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.pb_);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is in onCreate and not
        // onCreateView; STYLE_NORMAL with the app theme replaces the default dialog theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }
}
