// Stand-in for the Umeng push SDK's PushAgent: a device token made once from a random UUID and kept in SharedPreferences, registered with the push server at the URL in system property umeng.push.url, which it asks for messages to hand to the message handler; only the members the app calls.
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private volatile UmengMessageHandler handler;
    private Thread receiver;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The device token the push server knows this device by; registered on first use. */
    public String getRegistrationId() {
        SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        // Made on first call, unlike the SDK, which gives an empty id until its server has
        // registered the device.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).commit();
        }
        return id;
    }

    /** Messages from now on go to this handler: custom ones to dealWithCustomMessage, others become its notification. */
    public synchronized void setMessageHandler(UmengMessageHandler messageHandler) {
        handler = messageHandler;
        if (receiver == null) {
            receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive();
                }
            }, "umeng-push");
            receiver.setDaemon(true);
            receiver.start();
        }
    }

    /** Asks the push server once a second; the first request registers the device. */
    private void receive() {
        while (true) {
            String url = System.getProperty("umeng.push.url");
            if (url != null) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + "?device_token=" + getRegistrationId()).openConnection();
                    InputStream in = conn.getInputStream();
                    JSONArray messages = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    in.close();
                    for (int i = 0; i < messages.length(); i++) {
                        deliver(new UMessage(messages.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    Log.w("PushAgent", "push server: " + e);
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliver(final UMessage msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("PushAgent", "message " + msg.getRaw());
                if ("custom".equals(msg.getRaw().optString("display_type"))) {
                    handler.dealWithCustomMessage(context, msg);
                } else {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(msg.getRaw().optString("msg_id").hashCode(), handler.getNotification(context, msg));
                }
            }
        });
    }
}
