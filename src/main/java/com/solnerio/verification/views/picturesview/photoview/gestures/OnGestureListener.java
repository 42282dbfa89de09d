/*
 * Receiver of gesture results: drag deltas, fling start point and velocities, and a scale factor
 * about a focus point.
 */
package com.solnerio.verification.views.picturesview.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
