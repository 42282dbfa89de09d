/*
 * Checks push handling against the local backend. A notification push must post exactly one
 * notification built from the app's notification_view layout. A custom "update" push, with an
 * update entry first placed in the backend's data, must start the Upgrade activity carrying
 * version 1.1. send asks the backend over HTTP to push to this device's registration id.
 */
package com.solnerio.verification.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.R;
import com.solnerio.verification.StandInTest;
import com.solnerio.verification.ui.dialog.Upgrade;
import com.umeng.message.PushAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageHandlerTest extends StandInTest {

    /** The backend sends a push message to this device. */
    void send(String type, String text) throws Exception {
        String device = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
        // Values go into the URL unencoded, so type and text must stay plain words.
        new URL("http://127.0.0.1:" + backend.httpPort() + "/umeng/push/send?type=" + type + "&text=" + text + "&device_token=" + device)
                .openStream().close();
    }

    @Test
    public void pushMessagesReachTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        send("notification", "Sale");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(notifications).size() == 1);
        assertEquals(R.layout.notification_view, shadowOf(notifications).getAllNotifications().get(0).contentView.getLayoutId());

        JSONObject update = new JSONObject();
        update.put("apk", "target/none.apk");
        update.put("version", "1.1");
        // Must be in place before the custom push is sent, since the version checked on the
        // upgrade screen comes from this entry.
        backend.data.put("update", update);
        send("custom", "update");
        // The upgrade screen is started from the application, so the application's shadow is
        // watched rather than an activity's.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals(Upgrade.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("1.1", ((UpdateResponse) upgrade.getSerializableExtra("info")).version);
    }
}
