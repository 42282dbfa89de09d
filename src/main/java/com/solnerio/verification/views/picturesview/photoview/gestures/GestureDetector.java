/*
 * Contract for a touch detector that consumes MotionEvents, tells whether scaling is in progress,
 * and reports to an OnGestureListener.
 */
package com.solnerio.verification.views.picturesview.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();


    void setOnGestureListener(OnGestureListener listener);
}
