/*
 * Decodes local image files within a pixel budget and writes bitmaps as JPEG files.
 * ImageCacheManager decodes both local and downloaded images through getLocalFileImageBitmap.
 */
package com.solnerio.verification.tool.imc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片的读取与保存
 */
public class BitmapUtil {

    /**
     * 按像素上限读取本地图片：采样率取 2 的幂，使宽×高不超过 maxNumOfPixels
     *
     * @return 读取失败为 null
     */
    public static Bitmap getLocalFileImageBitmap(String path, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample rate doubles until the sampled area fits. For a 4000×3000 image with a
        // 1,000,000 limit, rate 1 gives 12,000,000, rate 2 gives 2000×1500 = 3,000,000 and rate 4
        // gives 1000×750 = 750,000, so the loop stops at 4. The long cast keeps the product from
        // overflowing int.
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at that sample rate and gives null if the file cannot
        // be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 保存图片
     *
     * @param quality 压缩质量 0-100
     */
    public static void saveBitmapToJpgFile(Bitmap bitmap, File file, int quality) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // compress writes into the buffer, and flush pushes the buffer to the file before
            // close.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bos stays null if the file could not be opened, so only a stream that was opened
            // gets closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
