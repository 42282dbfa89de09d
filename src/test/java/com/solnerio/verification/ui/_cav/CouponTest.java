/*
 * Drives the coupon tab end to end against the local backend after logging in with a fixed clerk
 * account: scanning with the camera and from a picked picture, typing a number, redeeming
 * discount, voucher and gift coupons, refused coupons, write-off records with filters, pull
 * refresh and details, binding by a colleague's code, the recruiting QR code and the settings
 * page. Helpers open CAVInput and CouponDetails, wait for a message dialog, and feed codes or
 * touch events. GraphicsMode NATIVE gives real bitmap pixels, which QR encoding and decoding need.
 */
package com.solnerio.verification.ui._cav;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.ui._cav.input.CAVInput;
import com.solnerio.verification.ui._cav.record.CAVRecord;
import com.solnerio.verification.ui._cav.record.CAVRecordDetials;
import com.solnerio.verification.ui._cav.scan.CouponDetails;
import com.solnerio.verification.ui._cav.scan.CouponResult;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._msg.QRCodeNewMember;
import com.solnerio.verification.ui._mine.personalinfo.Repassword;
import com.solnerio.verification.ui.dialog.DialogText1Btn;
import com.solnerio.verification.ui.start.Login;
import com.solnerio.verification.ui.start.LoginTest;
import com.solnerio.verification.start.AppStart;
import com.solnerio.verification.views.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon tab: scanning and typing coupons, redeeming them, the write-off records, binding and recruiting. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponTest extends AppTest {
    HomePage111 home;

    @Before
    public void logIn() {
        // A static field outlives a test, so it is reset before each login.
        DialogText1Btn.dialog = null;
        home = next(LoginTest.login("13800000001", "123456"), HomePage111.class);
        home.findViewById(R.id.tab_cav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message dialog on top, once it shows TEXT. */
    static Dialog dialogShowing(String text) {
        // The wait ends only when the newest dialog is showing and its content_tv contains the
        // text; a dialog without content_tv, such as a progress dialog, keeps it waiting.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_tv) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Holds a QR code of TEXT in front of the scanner's camera, as the start's scan does, and lets it decode. */
    static void scan(CaptureActivity scanner, String text) throws Exception {
        AppStart.scan(scanner.findViewById(R.id.zxing_barcode_scanner), text);
        // Advances the main looper 200 ms so the decode result and the work it posts run.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    CAVInput input() {
        home.findViewById(R.id.input_ll).performClick();
        return next(home, CAVInput.class);
    }

    CouponDetails details(String cardno) {
        CAVInput input = input();
        ((EditText) input.findViewById(R.id.input_et)).setText(cardno);
        input.findViewById(R.id.ok_btn).performClick();
        return next(input, CouponDetails.class);
    }

    @Test
    public void couponTabOpensTheScannerTheNumberAndTheRecords() {
        home.findViewById(R.id.scan_ll).performClick();
        CaptureActivity scanner = next(home, CaptureActivity.class);
        // Opened from the home page, the scanner offers typing a number and hides its own scan
        // button.
        assertTrue(scanner.findViewById(R.id.input_ll).isShown());
        assertFalse(scanner.findViewById(R.id.scan_ll).isShown());
        input();
        home.findViewById(R.id.record_ll).performClick();
        next(home, CAVRecord.class);
    }

    @Test
    public void scanningAnUnknownCodeShowsTheServersMessageThenACouponOpensItsDetails() throws Exception {
        home.findViewById(R.id.scan_ll).performClick();
        CaptureActivity scanner = next(home, CaptureActivity.class);
        scan(scanner, "999");
        // The message for the unknown number must be dismissed before the scanner takes the next
        // code.
        dialogShowing("No coupon has the number 999").findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        scan(scanner, "8800000001");
        CouponDetails details = next(scanner, CouponDetails.class);
        assertEquals("15% off all clothes", text(details, R.id.card_name_tv));
        // A 15% discount is shown as 8.5, which is 10 × (1 − 0.15).
        assertEquals("8.5", text(details, R.id.num_tv));
    }

    @Test
    public void aPictureFromTheAlbumIsDecoded() throws Exception {
        home.findViewById(R.id.scan_ll).performClick();
        CaptureActivity scanner = next(home, CaptureActivity.class);
        BitMatrix code = new QRCodeWriter().encode("8800000001", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Draws the 300x300 matrix as opaque black on opaque white, as a photo of the code would
        // show it.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) bitmap.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        File picture = File.createTempFile("coupon", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.pickPictureFromAblum(null);
        // The picker is wrapped in a chooser, so the GET_CONTENT request travels inside
        // EXTRA_INTENT.
        Intent asked = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) asked.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers the picker with the PNG's album Uri, as a gallery would.
        shadowOf(scanner).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(AppStart.album(picture.getPath())));
        assertEquals("8800000001", text(next(scanner, CouponDetails.class), R.id.card_number_tv));
    }

    /** A documents provider's picture: it answers with a name, and no DATA column. */
    public static class Documents extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever projection is asked for, the one row holds only a display name, so no file
            // path can be read from it.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"coupon.png"});
            return cursor;
        }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickWithNoReadablePictureFindsNoCode() throws Exception {
        home.findViewById(R.id.scan_ll).performClick();
        CaptureActivity scanner = next(home, CaptureActivity.class);
        File note = File.createTempFile("note", ".png");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("not a picture".getBytes());
        }
        // Registers the provider under the authority of the second Uri below.
        Robolectric.setupContentProvider(Documents.class, "documents.example");
        // A file that is not an image and a provider giving no path must both end in the no-code
        // toast.
        for (Uri picked : new Uri[]{AppStart.album(note.getPath()), Uri.parse("content://documents.example/1")}) {
            // Reset so each round's toast is checked on its own.
            ShadowToast.reset();
            scanner.pickPictureFromAblum(null);
            shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(scanner.getString(R.string.qrcode_no_code), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void typingNothingIsRefusedAndAnUnknownNumberShowsTheServersMessage() {
        CAVInput input = input();
        input.findViewById(R.id.ok_btn).performClick();
        // An empty field is refused with a toast before any request goes out.
        assertEquals(input.getString(R.string.coupon_null), ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.input_et)).setText("123");
        input.findViewById(R.id.ok_btn).performClick();
        dialogShowing("No coupon has the number 123");
    }

    @Test
    public void redeemingADiscountCouponShowsTheAmountsAndTheCouponIsThenUsed() {
        CouponDetails details = details("8800000001");
        details.findViewById(R.id.go_cav_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog spend = ShadowDialog.getLatestDialog();
        spend.findViewById(R.id.ok_btn).performClick();
        // Confirming with no amount entered shows the entry error.
        assertEquals(details.getString(R.string.text_enter_error), ShadowToast.getTextOfLatestToast());
        ((EditText) spend.findViewById(R.id.spend_et)).setText("100");
        // The paid amount follows the typing: 100 at 15% off gives 85.00.
        assertEquals("85.00", ((TextView) spend.findViewById(R.id.paid_amount_tv)).getText().toString());
        spend.findViewById(R.id.ok_btn).performClick();
        CouponResult result = next(details, CouponResult.class);
        // The discount is 100 − 85 = 15.00.
        assertEquals("抵扣金额：15.00", text(result, R.id.discount_amount_tv));
        assertEquals("实收金额：85.00", text(result, R.id.paid_amount_tv));

        // A second lookup of the same number shows a reason and no redeem button, because the
        // coupon is now used.
        CouponDetails again = details("8800000001");
        assertEquals("该卡券已使用，不可核销", text(again, R.id.reason_tv));
        assertFalse(again.findViewById(R.id.go_cav_btn).isShown());
    }

    @Test
    public void aLoneDecimalPointIsRefusedForAVoucher() {
        CouponDetails details = details("8800000002");
        details.findViewById(R.id.go_cav_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog spend = ShadowDialog.getLatestDialog();
        ((EditText) spend.findViewById(R.id.spend_et)).setText(".");
        ShadowToast.reset();
        spend.findViewById(R.id.ok_btn).performClick();
        assertEquals(details.getString(R.string.text_enter_error), ShadowToast.getTextOfLatestToast());
        assertTrue(spend.isShowing());
    }

    @Test
    public void anExpiredCouponAndOneOfAnotherShopCannotBeRedeemed() {
        // Coupons 8800000004 and 8800000005 are each refused with their own reason, and the redeem
        // button is hidden.
        CouponDetails expired = details("8800000004");
        assertEquals("该卡券已过期，不可核销", text(expired, R.id.reason_tv));
        assertFalse(expired.findViewById(R.id.go_cav_btn).isShown());
        CouponDetails elsewhere = details("8800000005");
        assertEquals("该卡券不适用本门店，不可核销", text(elsewhere, R.id.reason_tv));
        assertFalse(elsewhere.findViewById(R.id.go_cav_btn).isShown());
    }

    static int rows(CAVRecord records) {
        // One adapter item is not a record, so records start at position 1.
        return ((ListView) records.findViewById(android.R.id.list)).getAdapter().getCount() - 1;
    }

    static void pickToday(CAVRecord records, int row) {
        records.findViewById(row).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsShowTheNewWriteOffAndTheFiltersNarrowThem() {
        CouponDetails gift = details("8800000003");
        // The gift coupon needs no amount, and redeeming it adds a third record to the two already
        // there.
        gift.findViewById(R.id.go_cav_btn).performClick();
        next(gift, CouponResult.class);
        home.findViewById(R.id.record_ll).performClick();
        CAVRecord records = next(home, CAVRecord.class);
        waitUntil(() -> rows(records) == 3);
        ListView list = records.findViewById(android.R.id.list);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Free scarf", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());

        records.findViewById(R.id.title_right_fl).performClick();
        records.findViewById(R.id.card_type_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.card_type_lv);
        // Picks the item at index 3 of the card types; after ok only 2 records remain.
        types.performItemClick(types.getChildAt(3), 3, 3);
        records.findViewById(R.id.ok_btn).performClick();
        waitUntil(() -> rows(records) == 2);

        // Setting both start and end dates narrows the list to 1 record.
        pickToday(records, R.id.start_date_ll);
        pickToday(records, R.id.end_date_ll);
        records.findViewById(R.id.ok_btn).performClick();
        waitUntil(() -> rows(records) == 1);
    }

    /** Adds a write-off of the clerk's at the given time to the backend. */
    void writeOff(String name, long time) {
        // Copies the second record, so only name and time differ from it.
        JSONObject w = (JSONObject) backend.data.getJSONArray("writeoffs").getJSONObject(1).clone();
        w.put("cardnm", name);
        w.put("writeoff_time", time);
        backend.data.getJSONArray("writeoffs").add(w);
    }

    /** Pulls the list down past the refresh distance, as a finger would. */
    static void pull(View list) {
        long now = SystemClock.uptimeMillis();
        // Down at y 10, then move to 400 and release there: a 390-pixel pull at x 50, all with the
        // same event time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void withMoreThanTenRecordsAPullRefreshesAndAFilterStartsOver() {
        // With the two records already there this makes twelve, but the first load shows ten rows.
        for (int i = 0; i < 10; i++) writeOff("Gift " + i, 1778000000000L + i);
        home.findViewById(R.id.record_ll).performClick();
        CAVRecord records = next(home, CAVRecord.class);
        waitUntil(() -> rows(records) == 10);
        ListView list = records.findViewById(android.R.id.list);
        // The record timed now must come first after the refresh, while the count stays at ten.
        writeOff("Newest gift", System.currentTimeMillis());
        pull(records.findViewById(R.id.record_lv));
        waitUntil(() -> "Newest gift".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name_tv)).getText().toString()));
        assertEquals(10, rows(records));

        records.findViewById(R.id.title_right_fl).performClick();
        // Confirming the filter without changes reloads behind a progress dialog and again shows
        // ten rows.
        records.findViewById(R.id.ok_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, rows(records));
    }

    @Test
    public void aRecordsDetailsShowItsAmounts() {
        home.findViewById(R.id.record_ll).performClick();
        CAVRecord records = next(home, CAVRecord.class);
        waitUntil(() -> rows(records) == 2);
        ListView list = records.findViewById(android.R.id.list);
        // Opens the second record, coupon 8800000006; 30.00 off plus 90.00 paid means a spend of
        // 120.00.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        CAVRecordDetials details = next(records, CAVRecordDetials.class);
        waitUntil(() -> text(details, R.id.coupon_no_tv).equals("8800000006"));
        assertEquals("抵扣金额：30.00", text(details, R.id.discount_amount_tv));
        assertEquals("实收金额：90.00", text(details, R.id.paid_amount_tv));
    }

    @Test
    public void scanningAColleaguesCodeBindsHim() throws Exception {
        home.findViewById(R.id.scan_ll).performClick();
        CaptureActivity scanner = next(home, CaptureActivity.class);
        // Three comma-separated fields in the same form as the recruiting code, differing only in
        // the last.
        scan(scanner, "M1,bindingclerkzhale,C2");
        dialogShowing("You are now bound with Bob Li");
    }

    @Test
    public void theRecruitingCodeDecodesToTheClerksIds() throws Exception {
        home.findViewById(R.id.mine_qrcode).performClick();
        QRCodeNewMember page = next(home, QRCodeNewMember.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // PURE_BARCODE fits a rendered, unrotated code with no noise around it; the text ends in
        // C1 where the colleague's code ended in C2.
        String text = new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        assertEquals("M1,bindingclerkzhale,C1", text);
    }

    @Test
    public void settingsShowTheClerkAndLeadToPasswordAndLogout() {
        home.findViewById(R.id.mine_settings).performClick();
        Settings settings = next(home, Settings.class);
        // The account and shop names come from the logged-in clerk's data on the backend.
        assertEquals("Alice Wang", text(settings, R.id.acc_info_tv));
        assertEquals("Sunrise Central", text(settings, R.id.shop_info_tv));
        settings.findViewById(R.id.psw_revised_ll).performClick();
        next(settings, Repassword.class);
        // Confirming logs out and leads back to Login.
        settings.findViewById(R.id.ok_btn).performClick();
        next(settings, Login.class);
    }
}
