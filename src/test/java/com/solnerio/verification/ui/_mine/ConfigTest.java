package com.solnerio.verification.ui._mine;

import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.ui._homepage.HomePage111;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static com.solnerio.verification.ui.start.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigTest extends AppTest {

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        next(login("13800000001", "123456"), HomePage111.class);
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        assertEquals("V1.0", ((TextView) config.findViewById(R.id.version_name)).getText().toString());
        File cached = new File(config.getCacheDir(), "pictures/1.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();

        config.findViewById(R.id.clean_cache_ll).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Fresco keeps its (now empty) directory.
        waitUntil(() -> files(config.getCacheDir()) == 0);
    }

    static long files(File dir) {
        try (Stream<Path> all = Files.walk(dir.toPath())) {
            return all.filter(Files::isRegularFile).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void switchingMerchantReachesTheOtherMerchantsHome() {
        ChangeMch first = next(login("13800000002", "123456"), ChangeMch.class);
        ListView rows = first.findViewById(android.R.id.list);
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        rows.getAdapter().getView(1, null, rows).performClick();
        first.findViewById(R.id.ok_btn).performClick();
        HomePage111 home = next(first, HomePage111.class);
        assertEquals("M1", VApplication.getUserModel().getMchUuid());

        Config config = Robolectric.buildActivity(Config.class).setup().get();
        config.findViewById(R.id.change_mch).performClick();
        ChangeMch change = next(config, ChangeMch.class);
        ListView list = change.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(2, null, list).performClick();
        change.findViewById(R.id.ok_btn).performClick();
        next(change, HomePage111.class);
        assertEquals("M2", VApplication.getUserModel().getMchUuid());
        assertTrue(home.isFinishing() && config.isFinishing());
    }
}
