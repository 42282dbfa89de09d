package com.solnerio.verification.tool.imc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message codes: ONPROGRESS carries a progress percent as a String in obj, DONE means done.
 */
public abstract class SuperTaskHandler extends Handler {

    public static final int FAILED = 601;
    public static final int NOPermissions = -2;
    public static final int SUCCESS = 0;
    protected static final int ONPROGRESS = 1;
    public static final int DONE = 2;
    long nowSize, totalSize;
    String url;

    public SuperTaskHandler(Looper mainLooper) {
        super(mainLooper);
    }


    public void notifyViewChange() {
        Message msg = obtainMessage();
        msg.what = DONE;
        sendMessage(msg);
    }

    public void setProgress(long percent) {
        Message msg = obtainMessage();
        // The percent is sent as text, e.g. "42".
        msg.what = ONPROGRESS;
        msg.obj = percent + "";
        sendMessage(msg);
    }


}
