package com.solnerio.verification.ui._mine;

import android.content.Intent;
import android.os.Looper;

import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.model.chat.DiscountInfoModel;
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
        Intent chooser = shadowOf(fans).getNextStartedActivity();
        assertEquals(DiscountActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getBooleanExtra("isShare", false));
        // what DiscountActivity hands back for the coupon chosen in it
        DiscountInfoModel coupon = new DiscountInfoModel();
        coupon.setCcName("Spring voucher");
        coupon.setCcType("2");
        coupon.setCcAmountStr("20");
        coupon.setCcShowPeriodDesc("2026.3.1--2026.3.31");
        coupon.setShowReceiveUrl("http://share.example/coupon/receive?ccId=7");
        shadowOf(fans).receiveResult(chooser, 35, new Intent().putExtra("data", coupon));

        fans.findViewById(R.id.wx_friend).performClick();
        fans.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fans.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        String shared = ShadowLog.getLogsForTag("UMShare").get(0).msg;
        assertTrue(shared, shared.startsWith("share to WEIXIN:"));
        assertTrue(shared, shared.endsWith("url=http://share.example/coupon/receive?ccId=7&storeUuid=S1&storeUserUuid=C1"));
    }
}
