/*
 * Builds Fresco configuration and view setup. A lazily created, process-wide ImagePipelineConfig
 * bounds the memory caches by a fraction of the heap and keeps its disk cache in a folder on
 * external storage. A family of GenericDraweeHierarchy factories share a placeholder loader with
 * an out-of-memory retry and a common progress drawable. The setImageUri overloads all end by
 * loading a Uri into a SimpleDraweeView, optionally downscaled to a requested size. The cache
 * folder must be set before the first config is built, because later calls return the stored
 * config unchanged.
 */
package com.solnerio.sdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.solnerio.sdk.R;

import java.io.File;

/**
 * 真正封装原子Fresco操作的方法
 */
public class FrescoManager {
	//运行时内存大小
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /*允许的最大缓存图片个数*/
    private static final int MAX_MEMORY_CACHE_COUNT = 50;
    /**
     * Passed as the eviction-queue entry limit of MemoryCacheParams.
     */
    private static final int MAX_MEMORY_CLEAR_COUNT = 5;
    /*允许的最大单个文件大小*/
    private static final int MAX_MEMORY_CACHE_SINGELFILE_SIZE= 512000;
    /*缓存的图片最大缓存大小*/
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;
    
  //100M
    private static final int  MAX_DISK_CACHE_SIZE = 100*1024*1024;
  //30M
    private static final int MAX_DISK_CACHE_LOW_SIZE = 30*1024*1024;
  //10M
    private static final int MAX_DISK_CACHE_VERYLOW_SIZE= 10*1024*1024;

    //缓存文件夹路径，相对于sd卡根目录
    private static String DEFAULT_CACHE_DIR = "mll/image/cache";

    /**
     * Built on the first request and reused afterwards; null until then.
     */
    private static ImagePipelineConfig sImagePipelineConfig;
    /**
     * 获取默认的配置
     * @return
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // Unsynchronized lazy check; the context of the first call is the one the config is built
        // with.
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }
    /**
     * 获取默认的配置
     * @param context
     * @param cacheDir 文件缓存路径
     * @return
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context, String cacheDir) {
        if (!TextUtils.isEmpty(cacheDir)) {
            // The new folder takes effect only if no config exists yet; once sImagePipelineConfig
            // is set, later folders are ignored.
            DEFAULT_CACHE_DIR = cacheDir;
        }
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }
    
    /**
     * 配置自定义大小
     *
     * @param context
     * @return
     */
    private static ImagePipelineConfig configureCaches(Context context) {
        //默认内存图片参数
        /*最大缓存图片的总大小，最大缓存图片数目*/
        /*允许的最大缓存图片个数,当清除内存缓存时的最大缓存图片个数*/
        /*清除内存缓存时图片缓存的最大大小,单个文件的最大大小，如果大于这个图片不会被放入缓存*/
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE,
                MAX_MEMORY_CACHE_COUNT,
                MAX_MEMORY_CACHE_SIZE,
                MAX_MEMORY_CLEAR_COUNT,
                MAX_MEMORY_CACHE_SINGELFILE_SIZE);

        //二级缓存内存空间大小
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                // Returns one fixed params object on every call, shared by the bitmap and encoded
                // memory caches. Each may use up to an eighth of the maximum heap, for example 32
                // MB each on a 256 MB heap, and entries over 512000 bytes are not cached.
                return bitmapCacheParams;
            }
        };
        //获取sd卡路径，创建文件缓存文件夹
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Pre-creates the folder only when external storage is mounted, while the disk cache
            // config below points at the same path whatever the storage state.
            final File appCacheDir = new File(Environment.getExternalStorageDirectory(),DEFAULT_CACHE_DIR);
            if(appCacheDir!=null&&!appCacheDir.exists()){
            	appCacheDir.mkdirs();
            }
        }
       //创建默认的磁盘缓存配置
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(
        		Environment.getExternalStorageDirectory().getAbsoluteFile()).setBaseDirectoryName(DEFAULT_CACHE_DIR).setMaxCacheSize(MAX_DISK_CACHE_SIZE)
        		.setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE).setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE).build();

        //创建图片缓存配置
        ImagePipelineConfig.Builder configBuilder = null;
        // Both memory caches read the same supplier, and the main disk cache keeps up to 100 MB,
        // shrinking to 30 MB or 10 MB when the device reports low or very low disk space.
        configBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setEncodedMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setMainDiskCacheConfig(diskCacheConfig);
        return configBuilder.build();
    }

    /**
     * 获取DraweeHierarchy
     * @param context 上下文
     * @return
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(@NonNull Context context,@DrawableRes int placeId) {
        // The placeholder is optional: if the drawable cannot be loaded even after the
        // out-of-memory retry, the hierarchy is built without one.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        Drawable place = getDrawaleById(context, placeId);
        if (place != null) {
            builder.setPlaceholderImage(place, ScalingUtils.ScaleType.FIT_CENTER);
        }
        // The progress drawable is fetched directly, without the out-of-memory retry used for the
        // placeholder.
        builder.setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable), ScalingUtils.ScaleType.CENTER_INSIDE);
        return builder.build();
    }
    /**
     * 获取DraweeHierarchy
     * @param context 上下文.placeId加载的占位图
     * @param scaleType 占位图和实际图片的缩放类型
     * @return
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(@NonNull Context context,@DrawableRes int placeId,ScalingUtils.ScaleType scaleType) {
        // Unlike the other factories, the caller's scale type applies to both the placeholder and
        // the final image.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        Drawable place = getDrawaleById(context, placeId);
        if (place != null) {
            builder.setPlaceholderImage(place, scaleType);
        }
        builder.setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable), ScalingUtils.ScaleType.CENTER_INSIDE).setActualImageScaleType(scaleType);
        return builder.build();
    }
    /**
     * 获取圆形的DraweeHierarchy
     * @param context 上下文
     * @return
     */
    public static GenericDraweeHierarchy getRoundGenericDraweeHierarchy(@NonNull Context context,Bitmap bitmap) {
    	// Wraps the given bitmap as the placeholder and clips the view's images to a circle.
    	return new GenericDraweeHierarchyBuilder(context.getResources())
    		    .setPlaceholderImage(new BitmapDrawable(context.getResources(), bitmap), ScalingUtils.ScaleType.FIT_CENTER)
    		    .setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable),ScalingUtils.ScaleType.CENTER_INSIDE)
    		    .setRoundingParams(RoundingParams.asCircle()).build()
    		    ;
    }
    /**
     * 获取圆形的DraweeHierarchy
     * @param context 上下文
     * @return
     */
    public static GenericDraweeHierarchy getRoundGenericDraweeHierarchy(@NonNull Context context,@DrawableRes int placeId) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        Drawable place = getDrawaleById(context, placeId);
        if (place != null) {
            builder.setPlaceholderImage(place, ScalingUtils.ScaleType.FIT_CENTER);
        }
        builder.setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable),ScalingUtils.ScaleType.CENTER_INSIDE);
        // Circle rounding is set independently of the placeholder, so a missing placeholder still
        // gives a round image.
        builder.setRoundingParams(RoundingParams.asCircle());
        return builder.build();
    }
    /**
     * 获取带有圆角的DraweeHierarchy
     * @param context 上下文
     * @return
     */
    public static GenericDraweeHierarchy getRoundCornerGenericDraweeHierarchy(@NonNull Context context,@DrawableRes int placeId,float corner) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        Drawable place = getDrawaleById(context, placeId);
        if (place != null) {
            builder.setPlaceholderImage(place, ScalingUtils.ScaleType.FIT_CENTER);
        }
        builder.setProgressBarImage(context.getResources().getDrawable(R.drawable.image_loading_drawable),ScalingUtils.ScaleType.CENTER_INSIDE);
        // corner is the single radius used for all four corners.
        builder.setRoundingParams(RoundingParams.fromCornersRadius(corner));
        return builder.build();
    }

    /**
     * Loads a drawable resource. On OutOfMemoryError it empties Fresco's memory caches, requests
     * collection and tries exactly once more. If the second attempt also fails it returns null
     * instead of throwing, and callers then build the hierarchy without a placeholder.
     */
    private static Drawable getDrawaleById(Context context,int placeId){
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(placeId);
        } catch (OutOfMemoryError oom) {
            Fresco.getImagePipeline().clearMemoryCaches();
            System.gc();
            try {
                drawable = context.getResources().getDrawable(placeId);
            } catch (OutOfMemoryError oome) {
                Fresco.getImagePipeline().clearMemoryCaches();
                System.gc();
            }
        }
        return drawable;
    }
    /**
     * 设置图片
     * @param view sdv控件
     * @param picUrl 图片url地址
     */
    public static void setImageUri(@NonNull SimpleDraweeView view, @NonNull String picUrl) {
        // Null views and null or empty strings are ignored without error.
        if(view == null || TextUtils.isEmpty(picUrl)) {
            return;
        }
        setImageUri(view, Uri.parse(picUrl));
    }
    /**
     * 设置图片
     * @param view sdv控件
     * @param picUrl 图片url地址
     */
    public static void setImageUri(@NonNull SimpleDraweeView view, @NonNull String picUrl,@NonNull int[] showSize) {
        if(view == null || TextUtils.isEmpty(picUrl)) {
            return;
        }
        // A size is used only if the array holds at least two values and the first two are
        // positive; anything else falls back to plain loading, so {0, 300} loads at full size.
        if(showSize==null||!(showSize.length>=2)||showSize[0] <= 0 || showSize[1] <= 0){
        	 setImageUri(view, Uri.parse(picUrl));
        }else{
        	setImageUri(view, Uri.parse(picUrl),showSize);
        }  
       
    }
    /**
     * 设置图片
     * @param view sdv控件
     * @param uri 图片uri地址
     */
    public static void setImageUri(@NonNull SimpleDraweeView view, @NonNull Uri uri) {
        if(view == null || uri == null || "".equals(uri)) {
            return;
        }

        // Passing null as the size routes to the overload below, which then takes its plain
        // loading branch.
        setImageUri(view, uri, null);
    }
    /**
     * 设置图片
     * @param view sdv控件
     * @param uri 图片uri地址
     * @param showSize 展示图片的最大宽度和最大高度
     */
    public static void setImageUri(@NonNull SimpleDraweeView view, @NonNull Uri uri,@NonNull int[] showSize ) {
        if(view == null || uri == null || "".equals(uri)) {
            return;
        }
        // With a valid size, the request asks Fresco to resize to at most showSize[0] by
        // showSize[1] and to honour rotation metadata, and passing the view's old controller lets
        // Fresco reuse it.
        if(showSize!=null&&(showSize.length>=2)&&showSize[0] > 0 && showSize[1] > 0){
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(showSize[0], showSize[1]))
                    .setAutoRotateEnabled(true);
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setImageRequest(builder.build()).build();
            view.setController(controller);
        }else{
            // Without a usable size, the view loads the Uri with its default request.
            view.setImageURI(uri);
        }
    }
    /**
     * 设置图片
     * @param view sdv控件
     * @param highUri  展示图片的大图地址
     * @param lowUri 展示图片的小图地址
     */
    public static void setImageUri(@NonNull SimpleDraweeView view, @NonNull String highUri,@NonNull String lowUri) {
        // Delegates with no size, so the image is loaded without resizing.
        setImageUri(view, highUri, lowUri, null);
    }
    /**
     * 设置图片
     * @param view sdv控件
     * @param highUri  展示图片的大图地址
     * @param lowUri 展示图片的小图地址
     * @param showSize 展示图片的最大宽度和最大高度
     */
    public static void setImageUri(@NonNull SimpleDraweeView view, @NonNull String highUri,@NonNull String lowUri,@NonNull int[] showSize) {
        Uri uri = null;
        // The high-resolution address wins whenever it is non-empty. lowUri is used only as a
        // fallback.
        if (!TextUtils.isEmpty(highUri)) {
            uri = Uri.parse(highUri);
        } else if (!TextUtils.isEmpty(lowUri)) {
            uri = Uri.parse(lowUri);
        }

        // When both strings are null or empty, uri stays null and nothing is loaded.
        if (view == null || uri == null) {
            return;
        }

        // Same resize rule as the Uri overload: the first two values must both be positive.
        if(showSize!=null&&(showSize.length>=2)&&showSize[0] > 0 && showSize[1] > 0){
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(showSize[0], showSize[1]))
                    .setAutoRotateEnabled(true);
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
            		.setOldController(view.getController())
        		   .setImageRequest(builder.build()).build();
            view.setController(controller);
        }else{
            view.setImageURI(uri);
        }
    }
}
