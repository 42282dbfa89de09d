/*
 * Two static helpers that fetch a URL over HttpURLConnection. The first decodes the response into
 * a Bitmap scaled down to the size of the ImageView. It reads only the bounds first, picks a
 * sample size, then rewinds and decodes for real. The second streams the response into a file and
 * reports a percent to the handler after each chunk. On any exception the first returns null and
 * the second returns false. Both close their streams in finally.
 */
package com.solnerio.verification.tool.imc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

    public static Bitmap downloadImgByUrl(String urlStr, ImageView imageview) {
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        HttpURLConnection httpConn = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlStr);
            httpConn = (HttpURLConnection) url.openConnection();
            bis = new BufferedInputStream(httpConn.getInputStream());
            // The mark has no limit, so reset still works after the bounds decode read the whole
            // image.
            bis.mark(Integer.MAX_VALUE);
            BitmapFactory.Options option = new BitmapFactory.Options();
            //try to reduce memory used by bitmap
            option.inJustDecodeBounds = true;
            //first to get boundary.
            BitmapFactory.decodeStream(bis, null, option);

            ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);
            // A sample size of 2 halves both sides, so the decoded bitmap holds a quarter of the
            // pixels.
            option.inSampleSize = ImageSizeUtil.caculateInSampleSize(option,imageViewSize.width,imageViewSize.height);
            option.inJustDecodeBounds = false;
            // This rewinds to the mark, so the full decode starts at the first byte again.
            bis.reset();
            bitmap = BitmapFactory.decodeStream(bis, null, option);
            // The connection is disconnected only on this success path.
            httpConn.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null)
                    bis.close();
            } catch (IOException e) {

            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {

            }
        }
        // This line is reached only after an exception was caught above.
        return null;
    }


    public static boolean downloadImgByUrl(TextView v, String urlStr, File file, TaskHandler uiHandler) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {

            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);

            long contentLength = conn.getContentLength();

            // The body is copied 512 bytes at a time, and progress is updated once per read.
            byte[] buf = new byte[512];
            int len = 0;

            long progress = 0;
            int onProgress = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);

                if (uiHandler != null) {
                    progress += len;
                    // This is long arithmetic, so progress times 100 cannot overflow. For example,
                    // 2048 of 10240 bytes gives 20.
                    long percent = (progress * 100 / contentLength);
                    if ((int) percent > onProgress) {
                        onProgress = (int) percent;
                    }
                    // A message is posted for every chunk, even when the percent has not changed.
                    uiHandler.setProgress(percent);
                }
            }

            // The data is flushed before returning true, and the file is closed in finally.
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {

            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {

            }
        }
        return false;
    }


}
