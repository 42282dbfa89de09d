package com.solnerio.verification.ui.start;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solnerio.verification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void splashWithNoStoredAccountOpensLogin() {
        FirstUI splash = Robolectric.buildActivity(FirstUI.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginRefusesMalformedPhoneAndShortPassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText phone = login.findViewById(R.id.acount_et);
        EditText psw = login.findViewById(R.id.psw_et);

        phone.setText("1380013800");
        login.findViewById(R.id.multiway_btn).performClick();
        assertEquals(login.getString(R.string.text_acc_lenght), ShadowToast.getTextOfLatestToast());

        phone.setText("12800138000");
        login.findViewById(R.id.multiway_btn).performClick();
        assertEquals(login.getString(R.string.text_phone_regex), ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        psw.setText("12345");
        login.findViewById(R.id.multiway_btn).performClick();
        assertEquals(login.getString(R.string.text_psw_lenght), ShadowToast.getTextOfLatestToast());
    }
}
