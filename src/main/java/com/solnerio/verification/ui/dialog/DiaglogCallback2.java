/*
 * The same accept and cancel callback pair, typed for DialogNotice2.
 */
package com.solnerio.verification.ui.dialog;

public interface DiaglogCallback2 {
    void accept(DialogNotice2 dialogNotice);
    void cancel(DialogNotice2 dialogNotice);
}
