/*
 * Base dialog fragment whose show override only forwards to the framework, giving the dialogs
 * below a shared parent type.
 */
package com.solnerio.verification.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }
}
