/*
 * Adapts an Android Bitmap to zxing's LuminanceSource: the constructor copies every pixel into a
 * packed ARGB int array and builds zxing's own RGBLuminanceSource from it, and getRow and
 * getMatrix delegate to that source.
 */
package com.solnerio.verification.views.zxing;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Luminance of a Bitmap's pixels, for decoding a picture (e.g. one picked from the album).
 */
public class RGBLuminanceSource extends LuminanceSource {
    private final LuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 300x300 bitmap takes 90,000 entries; a stride equal to width
        // packs rows without gaps.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
