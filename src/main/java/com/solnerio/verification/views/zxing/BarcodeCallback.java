package com.solnerio.verification.views.zxing;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Callback for individual barcode scans.
 */
public interface BarcodeCallback {
    /**
     * Barcode scan result.
     * @param result
     */
    public void barcodeResult(BarcodeResult result);

    /**
     * Called with possible result points found in the barcode.
     *
     * @param resultPoints List of ResultPoints, see ResultPoint for types possible.
     */
    public void possibleResultPoints(List<ResultPoint> resultPoints);
}
