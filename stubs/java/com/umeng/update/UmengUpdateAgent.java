// Stand-in for the Umeng update SDK's UmengUpdateAgent: asks the URL in system property umeng.update.url (JSON {version, path, updateLog}), else answers "no update"; only the members the app calls.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Checks in the background; the result reaches the listener (set before or just after) on the main thread. */
    public static void forceUpdate(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                UpdateResponse response = null;
                NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                String url = System.getProperty("umeng.update.url");
                if (updateOnlyWifi && (net == null || net.getType() != ConnectivityManager.TYPE_WIFI)) {
                    status = 2;
                } else if (url == null) {
                    // Without umeng.update.url set, the answer is always no update, whereas the
                    // SDK asks Umeng's own server.
                    status = 1;
                } else {
                    try {
                        response = ask(url);
                        String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        status = response.version.length() > 0 && !response.version.equals(installed) ? 0 : 1;
                    } catch (Exception e) {
                        Log.w("UmengUpdateAgent", "update check failed: " + e);
                        status = 3;
                    }
                }
                final int s = status;
                final UpdateResponse r = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (updateListener != null) {
                            updateListener.onUpdateReturned(s, r);
                        }
                        if (s == 0 && updateAutoPopup && context instanceof Activity) {
                            popup(context, r);
                        }
                    }
                });
            }
        }).start();
    }

    private static UpdateResponse ask(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        UpdateResponse response = new UpdateResponse();
        response.version = json.optString("version");
        response.path = json.optString("path");
        response.updateLog = json.optString("updateLog");
        return response;
    }

    private static void popup(final Context context, final UpdateResponse r) {
        new AlertDialog.Builder(context).setTitle("V" + r.version).setMessage(r.updateLog)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only opens the path with ACTION_VIEW, unlike the SDK, which downloads
                        // the package itself and offers to install it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(r.path)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
