/*
 * Loads images into ImageViews through two cache levels. The first is a process-wide LruCache of
 * one eighth of the maximum heap, counted in bytes. The second is files under cacheDir/imc, each
 * named by the MD5 of its url. getImageCache shows a memory hit at once; otherwise it shows a
 * placeholder and queues a task on a three-thread pool. That task decodes a local path or a cached
 * or downloaded file, may store the result, and passes the bitmap to a TaskHandler, which sets it
 * on the main thread only if the view's tag still equals the url. getCache looks up the same two
 * levels synchronously.
 */
package com.solnerio.verification.tool.imc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片缓存：内存缓存（LruCache，所有实例共用）+ 磁盘缓存（cacheDir/imc，文件名为 url 的 MD5）。
 * 图片在后台线程读取或下载，结果经 TaskHandler 回到主线程。
 */
public class ImageCacheManager {

    public interface OnImgCacheReady {
        /**
         * 缓存目录准备好（在主线程回调）
         */
        void cacheIsReady();
    }

    /**
     * Static, so every instance shares one cache. The capacity is in bytes because sizeOf returns
     * getByteCount; a 256 MB maximum heap gives 32 MB.
     */
    private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // These units must match the byte-based capacity above.
            return value.getByteCount();
        }
    };
    /**
     * At most three loads run at once, and further tasks wait in the queue.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(3);

    private File cacheDir;

    public ImageCacheManager(Context context, final OnImgCacheReady onImgCacheReady) {
        cacheDir = new File(context.getCacheDir(), "imc");
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        cacheDir.mkdirs();
        if (onImgCacheReady != null) {
            // The callback is posted rather than called directly, so it runs on the main thread
            // after the constructor has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onImgCacheReady.cacheIsReady();
                }
            });
        }
    }

    /**
     * 已缓存的图片：先取内存，再取磁盘文件；都没有为 null
     */
    public Bitmap getCache(String url) {
        // A disk hit is decoded on the calling thread at full size with no pixel limit, and it is
        // not added to the memory cache.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            // The file name is derived exactly as in getImageCache, so both methods find the same
            // file.
            File file = new File(cacheDir, new MD5().getMD5(url));
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
        }
        return bitmap;
    }

    /**
     * 给 imageView 显示图片：内存中有则直接显示；否则先显示 defaultResId，后台读取后显示并回调 callBack
     *
     * @param url            网络地址或本地路径
     * @param isMemoryCache  读取后放入内存缓存
     * @param isDiskCache    网络图片下载后保留在磁盘缓存
     * @param defaultResId   加载完成前显示的图片
     * @param type           1 本地文件，0 网络图片
     * @param maxNumOfPixels 读取时的像素上限（宽×高），超过则按 2 的幂缩小
     * @param callBack       下载进度与完成回调，可为 null
     */
    public void getImageCache(ImageView imageView, final String url, final boolean isMemoryCache, final boolean isDiskCache,
                              int defaultResId, final int type, final int maxNumOfPixels, DownCallBack callBack) {
        // The tag records the latest url for this view. TaskHandler compares against it, so a
        // reused view does not receive an older image.
        imageView.setTag(url);
        // With isMemoryCache false the memory cache is not read, even when it already holds this
        // url.
        Bitmap bitmap = isMemoryCache ? memoryCache.get(url) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder is set before the empty check, so a null or empty url leaves only the
        // placeholder.
        imageView.setImageResource(defaultResId);
        if (url == null || url.length() == 0) {
            return;
        }
        // The handler is created on the calling thread but bound to the main looper; the worker
        // sends progress and completion through it.
        final TaskHandler handler = new TaskHandler(Looper.getMainLooper(), imageView, url, callBack);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                String path;
                Bitmap b;
                // Type 1 treats the url as a file path, and any other value is treated as a
                // network image.
                if (type == 1) {
                    path = url;
                    b = BitmapUtil.getLocalFileImageBitmap(path, maxNumOfPixels);
                } else {
                    File file = new File(cacheDir, new MD5().getMD5(url));
                    // The directory may have been emptied since (Config clears the cache).
                    cacheDir.mkdirs();
                    // An existing file is reused without downloading. If a download fails, any
                    // partial file is deleted and the task returns before notifyViewChange,
                    // leaving the placeholder in place.
                    if (!file.exists() && !DownloadImgUtils.downloadImgByUrl(null, url, file, handler)) {
                        file.delete();
                        return;
                    }
                    path = file.getPath();
                    b = BitmapUtil.getLocalFileImageBitmap(path, maxNumOfPixels);
                    // Without disk caching, the file is deleted after decoding and a null path is
                    // passed on.
                    if (!isDiskCache) {
                        file.delete();
                        path = null;
                    }
                }
                // A failed decode ends the task before notifyViewChange; a downloaded file kept
                // because isDiskCache is true stays on disk.
                if (b == null) {
                    return;
                }
                if (isMemoryCache) {
                    memoryCache.put(url, b);
                }
                // setResult has to come before notifyViewChange, because the handler reads the
                // bitmap and path when it handles DONE.
                handler.setResult(b, path);
                handler.notifyViewChange();
            }
        });
    }
}
