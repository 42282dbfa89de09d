/*
 * Logs in as C1 and, from entries on the home page's "me" tab, opens three screens one after
 * another, checking what each shows or does. The chat record screen shows the logged-in clerk's
 * name and shop, and its password row leads on to Repassword. The announcement list holds no rows
 * of its own. The new-customer screen closes from its left title button. Each next call here hands
 * over the screen of the named class that the given activity has just started.
 */
package com.solnerio.verification.ui._homepage;

import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.ui._customer.NewCustomerActivity;
import com.solnerio.verification.ui._mine.personalinfo.Repassword;
import com.solnerio.verification.ui._msg.ShopAnnouncement;
import com.solnerio.verification.ui._msg.chat.GuideChatRecord;

import org.junit.Test;

import static com.solnerio.verification.ui.start.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PagesWithoutBackendTest extends AppTest {

    @Test
    public void chatRecordAnnouncementsAndNewCustomersOpenFromMe() {
        HomePage111 home = next(login("13800000001", "123456"), HomePage111.class);
        home.findViewById(R.id.mine_guide_chat).performClick();
        GuideChatRecord record = next(home, GuideChatRecord.class);
        assertEquals("Alice Wang", ((TextView) record.findViewById(R.id.acc_info_tv)).getText().toString());
        assertEquals("Sunrise Central", ((TextView) record.findViewById(R.id.shop_info_tv)).getText().toString());
        record.findViewById(R.id.psw_revised_ll).performClick();
        next(record, Repassword.class);

        home.findViewById(R.id.mine_announcement).performClick();
        ListView notices = next(home, ShopAnnouncement.class).findViewById(R.id.shop_announcement_lv);
        // ListView.getCount includes header views, so a count of 1 with one header means no
        // announcement rows at all.
        assertEquals(1, notices.getHeaderViewsCount());
        assertEquals(1, notices.getCount());

        home.findViewById(R.id.mine_new_customer).performClick();
        NewCustomerActivity customers = next(home, NewCustomerActivity.class);
        // The left title button only finishes the screen, so isFinishing is true straight after
        // the click.
        customers.findViewById(R.id.title_left_fl).performClick();
        assertTrue(customers.isFinishing());
    }
}
