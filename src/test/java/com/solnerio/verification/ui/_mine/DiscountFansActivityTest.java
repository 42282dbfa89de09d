/*
 * Follows sharing a coupon from the discount-fans screen. The add button opens DiscountActivity,
 * and the test waits for its list to fill, picks the row at position 2 and confirms with the right
 * title button. It then hands the coupon screen's result back to the fans screen by hand. Choosing
 * the wx_friend target and pressing share must raise the share_success toast. It must also log,
 * under the UMShare tag, a line that names WEIXIN and ends with the receive link for coupon CC2,
 * store S1 and clerk C1.
 */
package com.solnerio.verification.ui._mine;

import android.os.Looper;
import android.widget.ListView;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.start.AppStart;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._msg.chat.discount.DiscountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.solnerio.verification.ui.start.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscountFansActivityTest extends AppTest {

    @Test
    public void sharingACouponHandsOnItsLink() {
        HomePage111 home = next(login("13800000001", "123456"), HomePage111.class);
        home.findViewById(R.id.mine_discount_fans).performClick();
        DiscountFansActivity fans = next(home, DiscountFansActivity.class);
        fans.findViewById(R.id.tv_add_discount).performClick();
        DiscountActivity coupons = next(fans, DiscountActivity.class);
        ListView list = coupons.findViewById(R.id.discount_lv);
        // The list's adapter is set after a load, so the test polls until it exists and holds all
        // five entries.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 2);
        list.performItemClick(null, 2, 2);
        coupons.findViewById(R.id.btn_right_fl1).performClick();
        // Robolectric does not carry a result from one activity to another, so the coupon screen's
        // result code and result intent, passed through AppStart.copy, are fed into the fans
        // screen's onActivityResult.
        shadowOf(fans).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), AppStart.copy(shadowOf(coupons).getResultIntent()));

        fans.findViewById(R.id.wx_friend).performClick();
        fans.findViewById(R.id.btn_share).performClick();
        // Running the main looper delivers the share callback and the toast it posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fans.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        assertTrue(shared, shared.startsWith("share to WEIXIN:"));
        // The link is Constant.RESQUEST_HEAD followed by the receive path, with the chosen coupon,
        // store and clerk as query parameters.
        assertTrue(shared, shared.endsWith("url=" + Constant.RESQUEST_HEAD + "ccDef/receive?ccId=CC2&storeUuid=S1&storeUserUuid=C1"));
    }
}
