/*
 * Exercises the personal-info screen against the backend data that StandInTest exposes as
 * backend.data. In the first test, an avatar from the camera is uploaded, its URL is stored in the
 * backend clerk record and in the local users table, and it is shown again after a fresh login
 * with caches cleared. In the second, a camera result handed to a newly built Personal is still
 * uploaded. In the third, a new signature is written to the clerk record and shown once the screen
 * resumes. In the last, a five-character password is refused and a six-character one replaces the
 * old one. personal logs in and opens the screen; clerk finds a clerk record by sysUuid.
 */
package com.solnerio.verification.ui._mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solnerio.verification.R;
import com.solnerio.verification.StandInTest;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.table.UsersTable;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._mine.personalinfo.Personal;
import com.solnerio.verification.ui._mine.personalinfo.Repassword;
import com.solnerio.verification.ui._mine.personalinfo.Signature;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.solnerio.verification.ui.start.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real bitmaps, so the pixel read back from the reloaded avatar comes
 * from the actual image data.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest extends StandInTest {
    /**
     * A solid color is painted over the whole camera photo and expected back at the centre pixel
     * of the avatar shown after logging in again.
     */
    static final int COLOR = Color.rgb(18, 52, 86);

    Personal personal(String phone, String psw) {
        HomePage111 home = next(login(phone, psw), HomePage111.class);
        home.findViewById(R.id.mine_personal).performClick();
        return next(home, Personal.class);
    }

    /**
     * Scans backend.data's "clerks" array and returns the first entry whose sysUuid equals the
     * argument, or null when none matches. Calling equals on the argument means entries without a
     * sysUuid are simply skipped.
     */
    JSONObject clerk(String sysUuid) {
        for (Object o : backend.data.getJSONArray("clerks")) {
            if (sysUuid.equals(((JSONObject) o).getString("sysUuid"))) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void newAvatarFromTheCameraIsUploadedSavedAndShownAfterLoggingInAgain() {
        Personal personal = personal("13800000001", "123456");
        personal.findViewById(R.id.head_pic_ll).performClick();
        // The head row opens a popup window, not an activity, so its camera button is reached
        // through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selector_camera_btn).performClick();
        // The camera intent is only recorded, never run, and receiveResult then plays back the
        // answer, with the bitmap in the "data" extra where ACTION_IMAGE_CAPTURE puts its
        // thumbnail.
        Intent camera = shadowOf(personal).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(COLOR);
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitUntil(() -> personal.getString(R.string.head_edit_success).equals(ShadowToast.getTextOfLatestToast()));

        String head = clerk("C1").getString("staffHead");
        // The backend stores the upload under a numeric name, and both the backend record and the
        // local user row must hold that same URL.
        assertTrue(head, head.matches("http://cdn\\.example/\\d+\\.jpg"));
        assertEquals(head, UsersTable.getInstance().queryUser().getStaffHead());
        // Clearing the image loader's disk cache and the in-memory user model means nothing from
        // the first session can supply the avatar shown after logging in again.
        ImageLoader.getInstance().clearDiskCache();
        VApplication.userModel = null;
        ImageView shown = personal("13800000001", "123456").findViewById(R.id.head_pic_iv);
        // The 16 by 16 photo has its centre at (8, 8), so that pixel must be COLOR once the image
        // has loaded.
        waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(8, 8) == COLOR);
    }

    @Test
    public void avatarPickedWhileTheScreenWasRecreatedIsUploaded() {
        Personal personal = personal("13800000001", "123456");
        personal.findViewById(R.id.head_pic_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selector_camera_btn).performClick();
        Intent camera = shadowOf(personal).getNextStartedActivity();
        // The result reaches a Personal instance that never opened the camera, as happens when the
        // screen is recreated while the camera app is in front.
        Personal recreated = Robolectric.buildActivity(Personal.class).setup().get();
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> recreated.getString(R.string.head_edit_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newSignatureIsSaved() {
        Personal personal = personal("13800000001", "123456");
        personal.findViewById(R.id.signature_ll).performClick();
        Signature signature = next(personal, Signature.class);
        ((EditText) signature.findViewById(R.id.et_signature)).setText("Always smiling");
        signature.findViewById(R.id.title_right_fl).performClick();
        // The signature screen finishes once the save has gone through, so waiting for isFinishing
        // waits for the save.
        waitUntil(signature::isFinishing);
        assertEquals("Always smiling", clerk("C1").getString("staffSig"));
        // onResume is protected on Activity, so reflection calls it to make the screen read the
        // signature again without a lifecycle change.
        ReflectionHelpers.callInstanceMethod(personal, "onResume");
        assertEquals("Always smiling", ((TextView) personal.findViewById(R.id.user_signature)).getText().toString());
    }

    @Test
    public void tooShortPasswordIsRefusedAndANewOneReplacesTheOld() {
        Personal personal = personal("13800000001", "123456");
        personal.findViewById(R.id.psw_revised_ll).performClick();
        Repassword repassword = next(personal, Repassword.class);
        ((EditText) repassword.findViewById(R.id.new_psw_et)).setText("12345");
        ((EditText) repassword.findViewById(R.id.new_psw_again_et)).setText("12345");
        repassword.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(repassword.getString(R.string.psw_error_lenght), ShadowToast.getTextOfLatestToast());
        assertEquals("123456", clerk("C1").getString("password"));

        ((EditText) repassword.findViewById(R.id.new_psw_et)).setText("654321");
        ((EditText) repassword.findViewById(R.id.new_psw_again_et)).setText("654321");
        repassword.findViewById(R.id.ok_btn).performClick();
        waitUntil(repassword::isFinishing);
        // After a successful change, the locally stored password is cleared to the empty string.
        assertEquals("", UsersTable.getInstance().queryUser().getPsw());

        // The old password is now refused with the backend's message, and the new one logs in to
        // the home page.
        login("13800000001", "123456");
        waitUntil(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
        next(login("13800000001", "654321"), HomePage111.class);
    }
}
