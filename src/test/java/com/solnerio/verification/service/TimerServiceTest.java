/*
 * Checks that the timer service's heartbeat reaches the backend. After login the backend forgets
 * the session, the service is started and the main looper advanced a minute, and the test waits
 * until a session under the work key exists again.
 */
package com.solnerio.verification.service;

import android.os.Looper;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.ui._homepage.HomePage111;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.solnerio.verification.ui.start.LoginTest.login;
import static org.robolectric.Shadows.shadowOf;

public class TimerServiceTest extends AppTest {

    @Test
    public void heartbeatAfterAMinuteReachesTheBackend() {
        next(login("13800000001", "123456"), HomePage111.class);
        // The backend forgets the session: only the heartbeat's reply (232) has the app log in again.
        backend.sessions.remove(SuperTemplet.getWorkKey());
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        // Runs every main-looper task due within the next sixty seconds, which includes the
        // heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil(() -> backend.sessions.containsKey(String.valueOf(SuperTemplet.getWorkKey())));
    }
}
