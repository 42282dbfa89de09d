/*
 * Callback pair that DialogNotice calls when its accept or cancel button is pressed.
 */
package com.solnerio.verification.ui.dialog;

public interface DiaglogCallback {
    void accept(DialogNotice dialogNotice);
    void cancel(DialogNotice dialogNotice);
}
