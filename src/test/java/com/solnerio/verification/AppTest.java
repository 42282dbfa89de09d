/*
 * Base class for app tests under Robolectric. Before each test it nulls the app's static
 * singletons by reflection, starts a local Backend and points the app's host, socket port and HTTP
 * base at it; after each test it stops the backend. Subclasses drive screens with next and
 * waitUntil, which pump the main looper until background work has produced the expected state.
 * openCursors reads CloseGuard reports to find cursors left open by db.table classes.
 */
package com.solnerio.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solnerio.verification.element.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in, with the app's process-wide singletons cleared as a new
 * process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Each pair is a class name relative to the app package and a static field in it; statics
        // outlive a single test in the same class loader, so nulling them keeps one test's
        // instances and login state from reaching the next.
        String[][] statics = {{"db.DBManager2", "instance"}, {"db.table.UsersTable", "usersTableInstance"},
                {"db.table.SearchTable", "searchTableInstance"}, {"db.table.CallTable", "callTableInstance"},
                {"db.table.RoomTable", "roomTableInstance"}, {"db.table.NoticeTable", "noticeTableInstance"},
                {"db.table.CustomersTable", "customersTableInstance"}, {"db.table.IMMsgTable", "imMsgTableInstance"},
                {"VApplication", "userModel"}, {"templetset.SuperTemplet", "workKey"}, {"ui._homepage.HomePage111", "customerFilterModel"}};
        for (String[] s : statics) {
            ReflectionHelpers.setStaticField(Class.forName("com.solnerio.verification." + s[0]), s[1], null);
        }
        Constant.countdown = 0;
        backend = new Backend("stubs/data", new PrintStream(OutputStream.nullOutputStream()));
        // Ports of 0 are passed, and the actual ports are read back afterwards through socketPort
        // and httpPort.
        backend.start(0, 0);
        // Must come after start(), because the ports are only known once the backend is running.
        Constant.Now_environment = "127.0.0.1";
        Constant.port = backend.socketPort();
        Constant.RESQUEST_HEAD = "http://127.0.0.1:" + backend.httpPort() + "/";
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Passing null makes the default zone come from the system again, undoing any change a
        // test made.
        TimeZone.setDefault(null);
    }

    /** Runs the main looper while the app's background requests finish, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten-second deadline; each round idles the main looper, then sleeps 20 ms so background
        // threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The methods of these db tables (db.table classes) that opened a cursor still open, as Android's CloseGuard keeps them. */
    protected static List<String> openCursors(String... tables) {
        List<String> open = new ArrayList<>();
        for (Throwable t : ShadowCloseGuard.getErrors()) {
            // Only leaks whose message names AbstractCursor count; String.valueOf keeps a null
            // message from throwing.
            if (!String.valueOf(t.getMessage()).contains("AbstractCursor")) continue;
            for (StackTraceElement e : t.getStackTrace()) {
                // The first matching frame from the top wins, so a cursor opened in
                // UsersTable.query adds the single entry "UsersTable.query".
                String table = e.getClassName().replace("com.solnerio.verification.db.table.", "");
                if (Arrays.asList(tables).contains(table)) {
                    open.add(table + "." + e.getMethodName());
                    break;
                }
            }
        }
        return open;
    }

    /** Waits for the activity to start another one, checks which, and starts it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Peeking leaves the intent queued, so the following get returns the same one.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // on screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
