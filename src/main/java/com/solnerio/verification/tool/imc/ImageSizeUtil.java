/*
 * Helpers for sizing bitmaps to an ImageView. getImageViewSize estimates the target size in
 * pixels, and caculateInSampleSize turns an image's decoded bounds and a target size into a
 * BitmapFactory sample rate.
 */
package com.solnerio.verification.tool.imc;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按 ImageView 的大小压缩图片
 */
public class ImageSizeUtil {

    /**
     * A plain holder for a width and height in pixels.
     */
    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * 采样率：图片宽高都大于要求时，取宽、高比例中较大的一个（四舍五入），至少为 1
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // The image is scaled only when both sides exceed the target. For example, 3000×2000
        // against 1000×1000 gives ratios 3 and 2, so the rate is 3, while 3000×800 against the
        // same target stays at 1.
        if (width > reqWidth && height > reqHeight) {
            // Rounding can land below the true ratio: 1400 against 1000 rounds to 1.
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(widthRadio, heightRadio);
        }
        return inSampleSize;
    }

    /**
     * ImageView 要显示的大小：已测量的宽高，否则布局参数中的固定宽高，否则最大宽高，最后用屏幕宽高
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) both fail the greater-than-zero test and fall
        // through to the next source.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            // getMaxWidth is Integer.MAX_VALUE when no maximum is set, and the next test catches
            // that.
            width = imageView.getMaxWidth();
        }
        if (width <= 0 || width == Integer.MAX_VALUE) {
            // The screen width is the last resort, for example for an unmeasured wrap_content
            // view.
            width = displayMetrics.widthPixels;
        }

        // The height follows the same chain: measured height, then fixed layout height, then
        // maximum height, then screen height.
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }
}
