/*
 * Drives the sign-in flows through the activities against the backend's seeded accounts. login
 * fills a fresh Login's fields and presses its main button, and each test follows the screens that
 * come next. 13800000001 is an active clerk (C1), 13800000002 picks from three merchant rows,
 * 13800000003 must confirm an SMS code, and 13800000004 is disabled. Later tests change shared
 * state, the stored user or the work key, and check how the app recovers.
 */
package com.solnerio.verification.ui.start;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.table.UsersTable;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._mine.ChangeMch;
import com.solnerio.verification.ui._mine.Config;
import com.solnerio.verification.ui.dialog.KeyExceptions;
import com.solnerio.verification.ui.dialog.MustExit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * The press only starts the check, so callers wait for a toast, a view or the next activity.
     */
    public static Login login(String phone, String psw) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.acount_et)).setText(phone);
        ((EditText) login.findViewById(R.id.psw_et)).setText(psw);
        login.findViewById(R.id.multiway_btn).performClick();
        return login;
    }

    @Test
    public void splashWithNoStoredAccountOpensLogin() {
        FirstUI splash = Robolectric.buildActivity(FirstUI.class).setup().get();
        // The looper is paused, so the splash's delayed step runs only when its clock moves on,
        // and 1100 ms is enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginRefusesMalformedPhoneAndShortPassword() {
        // Ten digits fails the account-length check before the empty password is looked at.
        Login login = login("1380013800", "");
        assertEquals(login.getString(R.string.text_acc_lenght), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.acount_et)).setText("12800138000");
        login.findViewById(R.id.multiway_btn).performClick();
        assertEquals(login.getString(R.string.text_phone_regex), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.acount_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.psw_et)).setText("12345");
        login.findViewById(R.id.multiway_btn).performClick();
        assertEquals(login.getString(R.string.text_psw_lenght), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        login("13800000001", "999999");
        // The toast carries the backend's own text and arrives asynchronously, hence the wait.
        waitUntil(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void activeClerkReachesHomeAndItsTabsOpen() {
        HomePage111 home = next(login("13800000001", "123456"), HomePage111.class);
        assertEquals("C1", VApplication.getUserModel().getSysUuid());
        assertTrue(home.findViewById(R.id.customer_msg_lv).isShown());
        home.findViewById(R.id.tab_cav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.scan_ll).isShown());
        home.findViewById(R.id.tab_customer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.customer_list_expandable_lv).isShown());
        home.findViewById(R.id.tab_mine).performClick();
        assertTrue(home.findViewById(R.id.mine_config).isShown());
    }

    @Test
    public void splashLogsInAgainWithTheStoredAccount() {
        HomePage111 home = next(login("13800000001", "123456"), HomePage111.class);
        // Without the in-memory user, the splash can only log in again from what the first login
        // stored.
        VApplication.userModel = null;
        FirstUI splash = Robolectric.buildActivity(FirstUI.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        next(splash, HomePage111.class);
        assertTrue(home.isFinishing());
    }

    /** Picks the merchant of that row in ChangeMch's list and goes on to its home page. */
    public static HomePage111 pickMerchant(ChangeMch changeMch, int row) {
        ListView list = changeMch.findViewById(android.R.id.list);
        // The merchant list fills asynchronously, and three rows are what this account's data
        // yields.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Builds the row's view and clicks it directly, so the row's own click listener makes the
        // choice, and ok_btn then confirms it.
        list.getAdapter().getView(row, null, list).performClick();
        changeMch.findViewById(R.id.ok_btn).performClick();
        return next(changeMch, HomePage111.class);
    }

    @Test
    public void twoMerchantClerkPicksAMerchantThenSwitchesFromConfig() {
        // Row 1 selects M1 here and row 2 selects M2 below, as the asserts after each pick show.
        HomePage111 home = pickMerchant(next(login("13800000002", "123456"), ChangeMch.class), 1);
        assertEquals("M1", VApplication.getUserModel().getMchUuid());
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        config.findViewById(R.id.change_mch).performClick();
        pickMerchant(next(config, ChangeMch.class), 2);
        assertEquals("M2", VApplication.getUserModel().getMchUuid());
        // One home page, of the merchant now chosen: the old one and Config are gone.
        assertTrue(home.isFinishing() && config.isFinishing());
    }

    @Test
    public void newClerkActivatesWithTheSmsCode() {
        Login login = login("13800000003", "123456");
        waitUntil(() -> login.findViewById(R.id.vcode_ll).isShown());
        login.findViewById(R.id.vcode_obtain_btn).performClick();
        // The backend records each code it sends by phone, so the test reads back the one the
        // obtain button asked for.
        waitUntil(() -> backend.smsCodes.containsKey("13800000003"));
        ((EditText) login.findViewById(R.id.vcode_et)).setText(backend.smsCodes.get("13800000003"));
        login.findViewById(R.id.multiway_btn).performClick();
        next(login, HomePage111.class);
        assertEquals("2", VApplication.getUserModel().getStaffType());
    }

    @Test
    public void disabledClerkSeesTheNotice() {
        Login login = login("13800000004", "123456");
        waitUntil(() -> login.findViewById(R.id.tingyong).getVisibility() == View.VISIBLE);
    }

    @Test
    public void logOutReturnsToLoginWithThePasswordCleared() {
        next(login("13800000001", "123456"), HomePage111.class);
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        config.findViewById(R.id.exit_ll).performClick();
        Login login = next(config, Login.class);
        // The stored password is cleared asynchronously, so the test waits on the table before
        // reading the fields.
        waitUntil(() -> UsersTable.getInstance().queryUser().getPsw().isEmpty());
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.acount_et)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.psw_et)).getText().toString());
    }

    @Test
    public void staleWorkKeyLeadsToSessionRepair() {
        next(login("13800000001", "123456"), HomePage111.class);
        // The next request goes out with a key the backend does not know.
        SuperTemplet.setWorkKey("stale");
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        config.findViewById(R.id.change_mch).performClick();
        next(config, ChangeMch.class);
        // Recovery is done when the key the app now holds is one of the backend's sessions again.
        waitUntil(() -> backend.sessions.containsKey(String.valueOf(SuperTemplet.getWorkKey())));
        assertNotNull(VApplication.getUserModel().getWorkKey());
    }

    @Test
    public void offlineBroadcastOpensMustExitOnlyFromTheAppItself() throws Exception {
        HomePage111 home = next(login("13800000001", "123456"), HomePage111.class);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(home.getPackageManager()).installPackage(other);
        // The same broadcast sent from another package's context must start nothing, and peek
        // leaves the queue unchanged for the next step.
        home.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(Constant.MAN_MADE_OFFLINE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).peekNextStartedActivity());
        home.sendBroadcast(new Intent(Constant.MAN_MADE_OFFLINE));
        next(home, MustExit.class);
    }

    @Test
    public void keyExceptionsSendsBackToLogin() throws Exception {
        next(login("13800000001", "123456"), HomePage111.class);
        // Disables C1 on the backend directly, before the stale key makes the app ask it again.
        new URL(Constant.RESQUEST_HEAD + "merchant/disable?sysUuid=C1").openStream().close();
        SuperTemplet.setWorkKey("stale");
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        config.findViewById(R.id.change_mch).performClick();
        // ChangeMch's request now ends in KeyExceptions, whose ok button goes back to Login.
        KeyExceptions dialog = next(next(config, ChangeMch.class), KeyExceptions.class);
        dialog.findViewById(R.id.ok_btn).performClick();
        next(dialog, Login.class);
    }
}
