package com.solnerio.verification.views.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.solnerio.verification.views.zxing.google.BeepManager;

/**
 * Runs the scanner for an activity: forwards its lifecycle to the barcode view and starts decoding.
 * The screen stays on and the orientation stays as it was when scanning started, so the camera is not
 * restarted by a rotation.
 */
public class CaptureManager {
    /**
     * Bundle key that carries the orientation lock across activity recreation.
     */
    private static final String SAVED_ORIENTATION_LOCK = "SAVED_ORIENTATION_LOCK";

    private Activity activity;
    private CompoundBarcodeView barcodeView;
    private BeepManager beepManager;
    private BarcodeCallback callback;
    /**
     * UNSPECIFIED means no lock has been chosen yet; initializeFromIntent replaces it with a fixed
     * orientation.
     */
    private int orientationLock = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public CaptureManager(Activity activity, CompoundBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        beepManager = new BeepManager(activity);
    }

    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        // The screen stays on for as long as this window is shown, so scanning is not cut off by
        // the screen timeout.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null) {
            // A recreated activity keeps the lock it had before, instead of taking the orientation
            // it was recreated in.
            orientationLock = savedInstanceState.getInt(SAVED_ORIENTATION_LOCK, orientationLock);
        }
        // The first start locks to the current orientation. The configuration only tells portrait
        // from landscape, so the lock is one of those two.
        if (orientationLock == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            orientationLock = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // This is applied on every start, including restarts, so that rotating the device cannot
        // restart the camera.
        activity.setRequestedOrientation(orientationLock);
    }

    public void setCallback(BarcodeCallback callback) {
        this.callback = callback;
    }

    public BeepManager getBeepManager() {
        return beepManager;
    }

    /**
     * Starts decoding; the callback gets the first code found.
     */
    public void decode() {
        // The callback must be set before this call, because the view keeps the reference it is
        // given here.
        barcodeView.decodeSingle(callback);
    }

    public void onResume() {
        // The activity must forward its onResume here; the camera is only open between resume and
        // pause.
        barcodeView.resume();
    }

    public void onPause() {
        barcodeView.pause();
    }

    public void onDestroy() {
        // Releases the tone generator. A beep after this creates a new one.
        beepManager.close();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Read back by initializeFromIntent when the activity is recreated.
        outState.putInt(SAVED_ORIENTATION_LOCK, orientationLock);
    }
}
