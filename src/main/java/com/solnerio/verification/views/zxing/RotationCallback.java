package com.solnerio.verification.views.zxing;

/**
 * Callback for when the device rotation changes.
 */
public interface RotationCallback {
    /**
     * Called with the new rotation value when the device rotation changes.
     */
    public void onRotationChanged(int rotation);
}
