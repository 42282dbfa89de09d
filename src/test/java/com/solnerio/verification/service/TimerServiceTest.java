package com.solnerio.verification.service;

import android.os.Looper;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.ui.start.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static com.solnerio.verification.ui.start.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TimerServiceTest extends AppTest {

    @Test
    public void heartbeatEveryMinuteKeepsTheSessionInUse() throws Exception {
        Login login = login("13800000001", "123456");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        String workKey = SuperTemplet.getWorkKey();
        // when the backend last saw the session's work key
        Map<String, Long> lastUse = ReflectionHelpers.getField(backend, "lastUse");
        long before = System.currentTimeMillis() - 5000;
        lastUse.put(workKey, before);
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Thread.sleep(200);
        assertEquals(before, (long) lastUse.get(workKey));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> lastUse.get(workKey) > before);
    }
}
