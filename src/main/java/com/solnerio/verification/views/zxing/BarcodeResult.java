package com.solnerio.verification.views.zxing;

import com.google.zxing.Result;

/**
 * A decoded barcode, as handed to {@link BarcodeCallback}.
 */
public class BarcodeResult {
    protected Result mResult;

    public BarcodeResult(Result result) {
        // The result must be non-null: getText and toString read it without a check.
        this.mResult = result;
    }

    /**
     * @return the decoded text
     */
    public String getText() {
        return mResult.getText();
    }

    @Override
    public String toString() {
        // Same text as getText(), so a result can be printed or concatenated directly.
        return mResult.getText();
    }
}
