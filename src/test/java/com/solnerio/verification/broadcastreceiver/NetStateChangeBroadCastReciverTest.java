/*
 * Checks the home page's reaction to losing and regaining the network. While offline, the
 * net_state banner shows, State.netState is 1, a fragment opened later shows its own banner and a
 * NetState dialog shows the failure text. Turning the network back on must log in again, seen as a
 * new backend session, then reset netState to 0, hide the banner and change the dialog text.
 */
package com.solnerio.verification.broadcastreceiver;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.element.State;
import com.solnerio.verification.start.AppStart;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui.dialog.NetState;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.solnerio.verification.ui.start.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetStateChangeBroadCastReciverTest extends AppTest {

    @Test
    public void networkOffShowsTheMessagesAndBackOnLogsInAgain() {
        HomePage111 home = next(login("13800000001", "123456"), HomePage111.class);
        View message = home.findViewById(R.id.net_state);
        AppStart.network(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, State.netState);
        assertTrue(message.isShown());
        home.findViewById(R.id.tab_customer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog and the customer fragment exist only after the network went off, and the
        // checks below rely on deliverSticky reaching them.
        NetState dialog = Robolectric.buildActivity(NetState.class).setup().get();
        AppStart.deliverSticky();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("customer").getView().findViewById(R.id.net_state).isShown());
        assertEquals("网络链接失败，请检查网络设置。", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());

        // Session count before reconnecting; the wait below ends only once a new login has added a
        // session.
        int sessions = backend.sessions.size();
        AppStart.network(true);
        waitUntil(() -> backend.sessions.size() > sessions);
        assertEquals(0, State.netState);
        assertEquals(View.GONE, message.getVisibility());
        assertEquals("网络连接已恢复。", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
    }
}
