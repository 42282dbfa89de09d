/*
 * Logging contract with five levels, verbose to error, each with and without a Throwable; each
 * returns an int, as android.util.Log's methods do.
 */
package com.solnerio.verification.views.picturesview.photoview.log;

public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);


    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);


    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);


    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);


    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
