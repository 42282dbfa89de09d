/*
 * Checks the in-app update path from start to finish. makePackages builds two version 1.1 packages
 * once for the class, each signed with its own keystore. download publishes one of them as the
 * backend's update entry, opens Login, follows it to Upgrade and presses the button. The tests
 * then expect an installer intent for the app-signed package, and for the other package or an
 * absent file no installer and a retry label.
 */
package com.solnerio.verification.ui.dialog;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.R;
import com.solnerio.verification.StandInTest;
import com.solnerio.verification.start.AppStart;
import com.solnerio.verification.ui.start.Login;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends StandInTest {
    static final File DIR = new File("target/upgrade-test");

    /** Two packages of version 1.1 as the person running it makes them: one signed with the app's key, one not. */
    @BeforeClass
    public static void makePackages() throws Exception {
        for (String name : new String[]{"app", "other"}) {
            Process p = new ProcessBuilder("bash", "start/make-update.sh", "1.1", DIR + "/" + name + ".apk", DIR + "/" + name + ".jks")
                    .inheritIO().start();
            // A nonzero exit of the script fails the class setup, so no test runs against a
            // half-built package.
            assertEquals(0, p.waitFor());
        }
    }

    /** The stand-in publishes the package; Login asks for updates as it opens, and the update screen downloads it. */
    Upgrade download(String name) throws Exception {
        // The app's signature becomes the certificate in app.jks, so only app.apk matches it and
        // other.apk does not.
        AppStart.signApp(new File(DIR, "app.jks"));
        JSONObject update = new JSONObject();
        update.put("apk", DIR + "/" + name + ".apk");
        update.put("version", "1.1");
        update.put("updateLog", "Faster coupons");
        backend.data.put("update", update);
        Upgrade upgrade = next(Robolectric.buildActivity(Login.class).setup().get(), Upgrade.class);
        upgrade.findViewById(R.id.ok_btn).performClick();
        Button ok = upgrade.findViewById(R.id.ok_btn);
        // The test takes the button taking clicks again as the end of the download, whether it
        // worked or not.
        waitUntil(ok::isClickable);
        // Runs what is still queued on the main thread so the asserts below see its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return upgrade;
    }

    @Test
    public void publishedVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Upgrade upgrade = download("app");
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(DIR, "app.apk").length(), new File(install.getData().getPath()).length());
    }

    @Test
    public void packageSignedWithAnotherKeyIsRefused() throws Exception {
        Upgrade upgrade = download("other");
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertEquals("文件错误", ShadowToast.getTextOfLatestToast());
        assertEquals("重新下载", ((Button) upgrade.findViewById(R.id.ok_btn)).getText().toString());
    }

    @Test
    public void failedDownloadCanBeTriedAgain() throws Exception {
        // makePackages never builds missing.apk, so the published path names no file.
        Upgrade upgrade = download("missing");
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertEquals("重新下载", ((Button) upgrade.findViewById(R.id.ok_btn)).getText().toString());
    }
}
