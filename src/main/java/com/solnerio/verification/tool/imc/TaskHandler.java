/*
 * Main-thread side of one image load. The worker calls setResult and then signals DONE, while
 * progress arrives as ONPROGRESS with a decimal string in msg.obj. Each instance holds the view,
 * url, result and callback of a single task.
 */
package com.solnerio.verification.tool.imc;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

/**
 * 一张图片加载任务在主线程上的回调：进度交给 DownCallBack.Progress；
 * 完成时若 ImageView 仍显示这张图（tag 为其 url）则设置图片，再调用 DownCallBack.NotifyView
 */
public class TaskHandler extends SuperTaskHandler {
    View view;
    String imgUrl;
    String imgPath;
    Bitmap bitmap;
    DownCallBack callBack;

    public TaskHandler(Looper looper, View view, String url, DownCallBack callBack) {
        super(looper);
        this.view = view;
        this.imgUrl = url;
        this.callBack = callBack;
    }

    /**
     * 加载完成的图片和它的本地文件路径，在 notifyViewChange 之前设置
     */
    public void setResult(Bitmap bitmap, String imgPath) {
        this.bitmap = bitmap;
        this.imgPath = imgPath;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ONPROGRESS:
                // msg.obj must be a decimal String, or the parse throws on the main thread.
                if (callBack != null)
                    callBack.Progress(view, imgUrl, Long.parseLong((String) msg.obj));
                break;
            case DONE:
                // The tag check drops the result when the view has since been given another url;
                // calling equals on imgUrl also copes with a null tag.
                if (view instanceof ImageView && imgUrl.equals(view.getTag()) && bitmap != null) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
                // NotifyView is called even when the image was not set; imgPath is null when the
                // file was not kept on disk.
                if (callBack != null)
                    callBack.NotifyView(view, imgUrl, imgPath);
                break;
        }
    }
}
