/*
 * Drives the settings screen after a login, in two tests. The first test writes an empty file into
 * the app's cache directory, confirms clearing through the dialog's ok button, and waits until no
 * regular file is left there. The second test confirms the same clear, lets the main looper run,
 * and moves the screen through pause, state saving and stop. It then checks that, two seconds of
 * looper time later, the latest dialog is no longer showing. files counts regular files under a
 * directory, so empty directories left behind do not count.
 */
package com.solnerio.verification.ui._mine;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui.dialog.DialogText0Btn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

import static com.solnerio.verification.ui.start.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ConfigTest extends AppTest {

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        next(login("13800000001", "123456"), HomePage111.class);
        // Config is built straight through Robolectric rather than by a click, after the login
        // above has set up the user.
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        assertEquals("V1.0", ((TextView) config.findViewById(R.id.version_name)).getText().toString());
        // The file sits one directory deep, so mkdirs must create the pictures directory before
        // the stream can open the file.
        File cached = new File(config.getCacheDir(), "pictures/1.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();

        config.findViewById(R.id.clean_cache_ll).performClick();
        // The dialog may appear after the click has returned, so the test polls until it exists
        // and is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Fresco keeps its (now empty) directory.
        waitUntil(() -> files(config.getCacheDir()) == 0);
    }

    @Test
    public void theCleanedNoteClosesWhileTheAppIsInTheBackground() {
        // The static dialog field is cleared so that nothing left from an earlier test in the same
        // process is in play.
        DialogText0Btn.dialog = null;
        next(login("13800000001", "123456"), HomePage111.class);
        ActivityController<Config> controller = Robolectric.buildActivity(Config.class).setup();
        controller.get().findViewById(R.id.clean_cache_ll).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Running the queued main-looper work lets the clear finish and its note show before the
        // screen goes to the background.
        shadowOf(Looper.getMainLooper()).idle();
        // Pause, then saving state, then stop is the order Android uses when an activity is moved
        // to the background.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // idleFor advances the looper clock by two seconds and runs everything posted with a delay
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Counts regular files at any depth under dir, so directories left in place, such as the one
     * the clear keeps, add nothing.
     */
    static long files(File dir) {
        // Files.walk holds directory handles open, so the stream is closed by try-with-resources.
        try (Stream<Path> all = Files.walk(dir.toPath())) {
            return all.filter(Files::isRegularFile).count();
        } catch (IOException e) {
            // The exception is rethrown unchecked so that the BooleanSupplier lambdas given to
            // waitUntil can call files.
            throw new UncheckedIOException(e);
        }
    }
}
