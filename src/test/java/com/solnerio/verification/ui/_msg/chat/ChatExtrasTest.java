/*
 * Robolectric tests that drive the chat screen's extras grid: album pictures, camera capture,
 * offline greetings, coupons, outfit pictures and sales phrases. Each test opens a screen and
 * walks through it, then checks three things: what was stored in IMMsgTable, what the chat window
 * shows, and what reached the chat SDK through the shared listener that fills `sent`. The listener
 * is registered in `listen` and removed in `stopListening`. Every Chat opened through `chat` is
 * recorded in `chats` so it can be unhooked from the core afterwards. Results travel back from a
 * finished child screen to its parent only when `back` is called, so a test chains `back` from the
 * innermost screen outwards.
 */
package com.solnerio.verification.ui._msg.chat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallelin.core.MllChatCore;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.listeners.MllChatMessageListener;
import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.setting.MllChatSetting;
import com.rallelin.core.vo.MllChatMessage;
import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.db.table.CustomersTable;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.element.State;
import com.solnerio.verification.tool.picturetool.AlbumElement;
import com.solnerio.verification.tool.picturetool.PictureTool;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._msg.OffLineSmsActivity;
import com.solnerio.verification.ui._msg.chat.discount.DiscountActivity;
import com.solnerio.verification.ui._msg.chat.discount.DiscountInfoActivity;
import com.solnerio.verification.ui._msg.chat.pictures.AlbumList;
import com.solnerio.verification.ui._msg.chat.pictures.PhotoList;
import com.solnerio.verification.ui._msg.chat.salewords.SaleWords;
import com.solnerio.verification.ui._msg.chat.suitpic.SuitInfoWebViewActivity;
import com.solnerio.verification.ui._msg.chat.suitpic.SuitPicActivity;
import com.solnerio.verification.ui._mine.ChangeMch;
import com.solnerio.verification.start.AppStart;
import com.solnerio.verification.ui.dialog.DialogNotice;
import com.solnerio.verification.ui.start.LoginTest;
import com.solnerio.verification.views.picturesview.PicturesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat window's extras: what each screen builds, what the chat hands to the chat SDK and keeps. */
public class ChatExtrasTest extends AppTest {
    /** What the chat SDK was asked to send (with no chat connection here, each send ends as an error). */
    final List<MllChatMessage> sent = new CopyOnWriteArrayList<>();
    /**
     * Every Chat opened through chat() is kept here so that stopListening can remove each one from
     * the core's connection listeners after the test.
     */
    final List<Chat> chats = new CopyOnWriteArrayList<>();
    /**
     * Incoming messages are ignored. Success and error both add to `sent`, so a test can wait for
     * a count of sends whatever their outcome.
     */
    final MllChatMessageListener listener = new MllChatMessageListener() {
        public void receiveMessage(MllChatMessage m) {
        }

        public void sendMessageSuccess(MllChatMessage m) {
            sent.add(m);
        }

        // Treating errors like successes is what lets waits such as sent.size() == 2 finish even
        // though no send can succeed here.
        public void sendMessageError(MllChatMessage m, Exception e) {
            sent.add(m);
        }
    };

    /** The chat SDK uploads pictures to its host, here the backend stand-in. */
    @Before
    public void listen() {
        // The core is reached through getInstance(), so this listener is paired with
        // deleteMessageListener in stopListening; otherwise listeners from earlier tests would
        // still be attached.
        MllChatCore.getInstance().addMessageListener(listener);
        MllChatSetting setting = new MllChatSetting();
        setting.setHost("127.0.0.1:" + backend.httpPort());
        setting.setUsername("C1");
        MllChatManager.getInstance().setSetting(setting);
    }

    @After
    public void stopListening() {
        // Undoes listen(): it detaches the listener and each opened chat, then clears the setting
        // so that the next test starts with none installed.
        MllChatCore.getInstance().deleteMessageListener(listener);
        for (Chat c : chats) MllChatCore.getInstance().deleteConnectionListener(c);
        MllChatManager.getInstance().setSetting(null);
    }

    /** Logs the clerk in and opens the chat with a seed customer, known to the app as its customer list left it. */
    Chat chat(String phone, String fansUuid) {
        // Logging in happens only while no user model is set. A second chat() call, or one made
        // after LoginTest has already logged in a different clerk, reuses that login.
        if (VApplication.userModel == null) next(LoginTest.login(phone, "123456"), HomePage111.class);
        // Only customers whose fansUuid matches are copied into the local table. Each is
        // round-tripped through a JSON string to map it onto CustomerModel, and if none match,
        // nothing is inserted.
        for (Object o : backend.data.getJSONArray("customers")) {
            if (fansUuid.equals(((JSONObject) o).getString("fansUuid"))) {
                CustomersTable.getInstance().insertCustomer(JSON.parseObject(((JSONObject) o).toJSONString(), CustomerModel.class));
            }
        }
        // The fansUuid is passed as the "customerId" extra. setup() runs create, start and resume
        // before the activity is returned.
        Chat chat = Robolectric.buildActivity(Chat.class, new Intent().putExtra("customerId", fansUuid)).setup().get();
        chats.add(chat);
        return chat;
    }

    /**
     * The tests tie these positions to screens: 0 opens PhotoList, 1 the camera, 2 offline
     * greetings, 3 coupons, 4 outfits and 5 sales phrases. A fresh cell view is built for each
     * click.
     */
    static void extra(Chat chat, int position) {
        GridView grid = chat.findViewById(R.id.additional_gv);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** The activity finishes and Android hands its result (a copy, as across processes) to the one that started it. */
    static void back(Activity child, Activity parent) {
        // Waiting for isFinishing ensures the child has set its result code and intent before they
        // are read.
        waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), AppStart.copy(shadowOf(child).getResultIntent()));
    }

    static void tap(ListView list, int position) {
        // The wait covers lists that are filled only after a load completes. A row at `position`
        // exists only once the count exceeds it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A finger drags the list by dy pixels (down, dy > 0, pulls out its header; up its footer) and lets go. */
    static void pull(ListView list, int dy) {
        // Every event uses the same down time and event time t. x stays at 10 while y starts at
        // 300.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // Five moves each cover a fifth of dy, computed as dy * i / 5. For dy = 600, y runs 420,
        // 540, 660, 780 and 900; for dy = -600, it runs 180, 60, -60, -180 and -300.
        for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 + dy * i / 5, 0));
        // Lifting the finger at 300 + dy ends the gesture where the last move left it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    /** The newest message as the chat window shows it. */
    static View shown(Chat chat) {
        // The list's adapter is a HeaderViewListAdapter. Unwrapping it makes getCount() - 1 the
        // last message rather than a header or footer row.
        ListView lv = chat.findViewById(R.id.chat_window_lv);
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return a.getView(a.getCount() - 1, null, lv);
    }

    static IMMsgModel last(String customerId) {
        // "Newest" relies on the table returning messages in stored order. An empty list makes
        // get(-1) throw, which fails the test.
        List<IMMsgModel> all = IMMsgTable.getInstance().getAllIMMsg(customerId);
        return all.get(all.size() - 1);
    }

    static byte[] jpeg(int rgb) throws Exception {
        // A 40×30 image with one pixel set, so different rgb values give different JPEG bytes.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Two album pictures are selected through the album list and the viewer, and both are sent.
     * The test then checks each stored path, each uploaded address and the untouched album files.
     */
    @Test
    public void twoAlbumPicturesGoUpAndTheirAddressesServeThem() throws Exception {
        // Red and green give two distinct files. Their temp names carry the rgb in decimal, e.g.
        // "p16711680".
        for (int rgb : new int[]{0xff0000, 0x00ff00}) {
            AppStart.album(Files.write(Files.createTempFile("p" + rgb, ".jpg"), jpeg(rgb)).toString());
        }
        Chat chat = chat("13800000001", "00000000-0000-4000-8000-100000000001");
        // Position 0 opens the photo list, and its left title button opens the album list.
        extra(chat, 0);
        PhotoList photos = next(chat, PhotoList.class);
        photos.findViewById(R.id.title_left_fl).performClick();
        AlbumList albums = next(photos, AlbumList.class);
        ListView albumLv = albums.findViewById(R.id.album_lv);
        // Entries whose album name is empty are skipped, and every other album is tapped in turn.
        for (int i = 0; i < albumLv.getAdapter().getCount(); i++) {
            if (!((AlbumElement) albumLv.getAdapter().getItem(i)).getAlbumName().isEmpty()) tap(albumLv, i);
        }
        // The album list's result has to reach the photo list before the grid can show the chosen
        // pictures.
        back(albums, photos);
        GridView grid = photos.findViewById(R.id.photolist_gv);
        assertEquals(2, grid.getAdapter().getCount());
        Map<String, byte[]> originals = new HashMap<>();
        // The album files' bytes are recorded before sending so the final loop can show that they
        // were not modified.
        for (String p : new PictureTool().getPicInAlbum(photos, null)) originals.put(p, Files.readAllBytes(Paths.get(p)));
        // The first picture is picked with its select icon, and clicking item 1 opens the viewer
        // on the second. The viewer's right title button then picks the second, so the send button
        // counts two.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_iv).performClick();
        grid.performItemClick(null, 1, 1);
        PicturesView viewer = next(photos, PicturesView.class);
        viewer.findViewById(R.id.title_right_fl).performClick();
        assertEquals("发送(2)", ((TextView) viewer.findViewById(R.id.ok_btn)).getText().toString());
        viewer.findViewById(R.id.ok_btn).performClick();
        // Results are handed back in order: viewer to photo list, then photo list to chat.
        back(viewer, photos);
        back(photos, chat);
        waitUntil(() -> sent.size() == 2);
        for (MllChatMessage m : sent) {
            // Each message goes to "h5_" followed by the customer id.
            assertEquals("h5_00000000-0000-4000-8000-100000000001", m.getTo());
            IMMsgModel stored = null;
            // The stored row is matched by messageID. If none matches, `stored` stays null and the
            // next line fails with an exception.
            for (IMMsgModel s : IMMsgTable.getInstance().getAllIMMsg("00000000-0000-4000-8000-100000000001")) if (s.getMessageID().equals(m.getMessageID())) stored = s;
            assertEquals(MllChatMessageType.image.getType(), stored.getType());
            // The stored body is a path under the app's files directory, not the album path.
            assertTrue(stored.getBody().startsWith(chat.getFilesDir().getPath()));
            // The SDK message body is a URL. The bytes served there must equal the stored file.
            assertArrayEquals(Files.readAllBytes(Paths.get(stored.getBody())), new URL(m.getBody()).openStream().readAllBytes());
        }
        // The pictures sent are the app's own copies: the album's files stay as they were.
        for (String p : originals.keySet()) assertArrayEquals(originals.get(p), Files.readAllBytes(Paths.get(p)));
    }

    @Test
    public void closedPhotoListLeavesNothingWaitingOnTheMainLooper() {
        // The photo list is taken through its full lifecycle to destroy.
        ActivityController<PhotoList> photos = Robolectric.buildActivity(PhotoList.class).setup();
        photos.pause().stop().destroy();
        // idle() runs every task that is already due. A zero next-scheduled time then means no
        // delayed task remains posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void albumListShowsAlbumsAddedWhileItWasAway() throws Exception {
        ActivityController<AlbumList> albums = Robolectric.buildActivity(AlbumList.class).setup();
        ListView list = albums.get().findViewById(R.id.album_lv);
        // The list starts empty and is expected to show the new picture only after pause() and
        // resume().
        assertEquals(0, list.getAdapter().getCount());
        AppStart.album(Files.write(Files.createTempFile("p", ".jpg"), jpeg(0xff0000)).toString());
        albums.pause().resume();
        // One added picture yields two rows, and each row reports a bucket count of 1.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) assertEquals(1, ((AlbumElement) list.getAdapter().getItem(i)).getBucketNum());
    }

    @Test
    public void previewComesBackWithItsPictureAndChoices() {
        // The viewer opens at index 1 (b.jpg) with nothing selected yet.
        Intent intent = new Intent().putExtra(PicturesView.EXTRA_IMAGE_URLS, new ArrayList<>(Arrays.asList("a.jpg", "b.jpg")))
                .putExtra(PicturesView.EXTRA_IMAGE_INDEX, 1).putExtra(PicturesView.EXTRA_IMAGE_SELECT, new ArrayList<String>());
        ActivityController<PicturesView> viewer = Robolectric.buildActivity(PicturesView.class, AppStart.copy(intent)).setup();
        // Selects b.jpg. The pager then moves to a.jpg before the state is saved.
        viewer.get().findViewById(R.id.title_right_fl).performClick();
        ((ViewPager) viewer.get().findViewById(R.id.pager)).setCurrentItem(0);
        Bundle saved = new Bundle();
        // The state is written into `saved` between pause and stop, and the activity is destroyed.
        viewer.pause().saveInstanceState(saved).stop().destroy();
        // The app's process ended in the background: Android starts the screen again from its intent and saved state.
        viewer = Robolectric.buildActivity(PicturesView.class, AppStart.copy(intent)).setup(saved);
        // A count of 1 after rebuilding shows that the selection survived in the saved state.
        assertEquals("发送(1)", ((TextView) viewer.get().findViewById(R.id.ok_btn)).getText().toString());
        // Selects a.jpg, the page restored from the saved state. The result lists pictures in the
        // order they were chosen: b before a.
        viewer.get().findViewById(R.id.title_right_fl).performClick();
        viewer.get().findViewById(R.id.ok_btn).performClick();
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), shadowOf(viewer.get()).getResultIntent().getStringArrayListExtra("pics"));
    }

    @Test
    public void albumsListAPictureWithNoBucketName() throws Exception {
        // album() returns the picture's media store Uri, which is then edited through the content
        // resolver.
        Uri picture = AppStart.album(Files.write(Files.createTempFile("p", ".jpg"), jpeg(0xff0000)).toString());
        // As the media store has it for a picture at the top of the storage.
        ContentValues noBucket = new ContentValues();
        // The bucket name is written as null rather than removed.
        noBucket.putNull(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        RuntimeEnvironment.getApplication().getContentResolver().update(picture, noBucket, null, null);
        Chat chat = chat("13800000001", "00000000-0000-4000-8000-100000000001");
        extra(chat, 0);
        PhotoList photos = next(chat, PhotoList.class);
        photos.findViewById(R.id.title_left_fl).performClick();
        AlbumList albums = next(photos, AlbumList.class);
        // Two rows are still expected, the same as for a picture with a bucket name.
        assertEquals(2, ((ListView) albums.findViewById(R.id.album_lv)).getAdapter().getCount());
    }

    @Test
    public void cameraPictureIsSentFromTheAppsOwnCopy() throws Exception {
        // The camera extra is exercised with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Chat chat = chat("13800000001", "00000000-0000-4000-8000-100000000001");
        extra(chat, 1);
        // The capture intent must carry EXTRA_OUTPUT. The test writes a blue JPEG to that path as
        // the camera's output.
        Intent capture = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Files.write(Paths.get(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg(0x0000ff));
        // The result arrives with null data, so the app has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> sent.size() == 1);
        IMMsgModel stored = last("00000000-0000-4000-8000-100000000001");
        // Both the stored body and the uploaded copy must match the app's own file.
        assertTrue(stored.getBody().startsWith(chat.getFilesDir().getPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get(stored.getBody())), new URL(sent.get(0).getBody()).openStream().readAllBytes());
    }

    @Test
    public void chatSendsToItsOwnCustomerAfterAnotherChatOpened() {
        // The second chat() call reuses the first login and opens a chat with another customer.
        Chat first = chat("13800000001", "00000000-0000-4000-8000-100000000001");
        chat("13800000001", "00000000-0000-4000-8000-100000000002");
        ((EditText) first.findViewById(R.id.content_et)).setText("Your coat is ready");
        // Sending from the first window, after the second has opened, must still target the first
        // customer.
        first.findViewById(R.id.send_btn).performClick();
        waitUntil(() -> sent.size() == 1);
        assertEquals("h5_00000000-0000-4000-8000-100000000001", sent.get(0).getTo());
        assertEquals("Your coat is ready", last("00000000-0000-4000-8000-100000000001").getBody());
    }

    @Test
    public void offlineGreetingGoesToAFollowerOnceAWeek() {
        Chat chat = chat("13800000001", "00000000-0000-4000-8000-100000000001");
        // Position 2 opens offline greetings. Row 2 is tapped, and the header tap that follows
        // must not clear the choice.
        extra(chat, 2);
        OffLineSmsActivity greetings = next(chat, OffLineSmsActivity.class);
        ListView list = greetings.findViewById(R.id.offline_sms_lv);
        tap(list, 2);
        // A tap on the pull-down header keeps the greeting chosen.
        tap(list, 0);
        // The right title button confirms the chosen greeting and finishes the screen.
        greetings.findViewById(R.id.btn_right_fl1).performClick();
        back(greetings, chat);
        // The stored body keeps the HTML markup, while the window shows only its text.
        IMMsgModel m = last("00000000-0000-4000-8000-100000000001");
        assertEquals(MllChatMessageType.offline_model.getType(), m.getType());
        assertEquals("This weekend everything in store is <b>20% off</b>. We look forward to seeing you.", m.getBody());
        assertEquals("This weekend everything in store is 20% off. We look forward to seeing you.",
                ((TextView) shown(chat).findViewById(R.id.content_tv)).getText().toString());
        // Exactly one greeting is recorded on the backend, and nothing passes through the chat
        // SDK.
        assertEquals(1, backend.data.getJSONArray("greetsSent").size());
        assertTrue(sent.isEmpty());

        // A second attempt in the same week opens a screen whose title starts with the
        // already-sent notice.
        extra(chat, 2);
        OffLineSmsActivity again = next(chat, OffLineSmsActivity.class);
        waitUntil(() -> ((TextView) again.findViewById(R.id.tv_title)).getText().toString().startsWith("您本周已经"));
    }

    @Test
    public void greetingsThatFailedToLoadAreNotPagedOnButReloaded() {
        next(LoginTest.login("13800000001", "123456"), HomePage111.class);
        // The network is off while the greetings screen opens, so its first load fails. It is back
        // on before any pull.
        AppStart.network(false);
        shadowOf(Looper.getMainLooper()).idle();
        OffLineSmsActivity greetings = Robolectric.buildActivity(OffLineSmsActivity.class, new Intent().putExtra("openid", "wx-open-1")).setup().get();
        AppStart.network(true);
        waitUntil(() -> State.netState == 0);
        ListView list = greetings.findViewById(R.id.offline_sms_lv);
        // Pulling up would page on, but nothing has loaded, so the adapter stays null.
        pull(list, -600);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getAdapter());
        // Pulling down reloads. The count is 2 greetings plus the list's header and footer rows.
        pull(list, 600);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
    }

    /**
     * Runs pending main-looper work so the notice is shown, reads its text, then dismisses it with
     * its ok button.
     */
    static String notice() {
        shadowOf(Looper.getMainLooper()).idle();
        DialogNotice notice = DialogNotice.getInstance();
        String text = ((TextView) notice.getView().findViewById(R.id.content_tv)).getText().toString();
        notice.getView().findViewById(R.id.ok_btn).performClick();
        return text;
    }

    @Test
    public void greetingsAreRefusedToNonFollowersAndWhereTheMerchantHasNone() {
        // Customer 3 is refused with a notice, and no screen is started.
        Chat chat = chat("13800000001", "00000000-0000-4000-8000-100000000003");
        extra(chat, 2);
        assertTrue(notice().contains("还没有关注微信公众账号"));
        assertNull(shadowOf(chat).getNextStartedActivity());

        // A second clerk logs in and picks merchant 2. chat() then skips its own login because a
        // user model is already set.
        LoginTest.pickMerchant(next(LoginTest.login("13800000002", "123456"), ChangeMch.class), 2);
        Chat other = chat("13800000002", "00000000-0000-4000-8000-100000000004");
        extra(other, 2);
        // This notice is waited for before it is read.
        waitUntil(() -> DialogNotice.getInstance().isAdded());
        assertTrue(notice().contains("未开启离线问候功能"));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void couponChosenInItsDetailsReachesTheChat() {
        Chat chat = chat("13800000001", "00000000-0000-4000-8000-100000000001");
        // Position 3 opens coupons. The wait expects 3 coupons plus 2 extra rows.
        extra(chat, 3);
        DiscountActivity coupons = next(chat, DiscountActivity.class);
        ListView list = coupons.findViewById(R.id.discount_lv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 2);
        // Row 2 leads to the coupon whose body later carries id "CC2".
        tap(list, 2);
        DiscountInfoActivity info = next(coupons, DiscountInfoActivity.class);
        ListView stores = info.findViewById(R.id.discount_info_lv);
        // The details list is ready at 2 stores plus 3 other rows. The right title button then
        // confirms the coupon.
        waitUntil(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 2 + 3);
        info.findViewById(R.id.btn_right_fl1).performClick();
        // The details result goes to the coupon list, and the coupon list's result goes to the
        // chat.
        back(info, coupons);
        back(coupons, chat);
        JSONObject json = JSON.parseObject(last("00000000-0000-4000-8000-100000000001").getBody());
        // A coupon card is stored with mType 4; outfit cards use 3.
        assertEquals(4, json.getIntValue("mType"));
        assertEquals("CC2", json.getString("id"));
        assertEquals("【代金券】50元", json.getString("title"));
        assertEquals("Fifty off", json.getJSONObject("content").getString("title"));
        assertEquals("50元代金劵", json.getJSONObject("content").getString("desc"));
        assertEquals("Fifty off", ((TextView) shown(chat).findViewById(R.id.card_title_tv)).getText().toString());
        waitUntil(() -> sent.size() == 1);
        // The body passed to the SDK is the same JSON string that was stored.
        assertEquals(last("00000000-0000-4000-8000-100000000001").getBody(), sent.get(0).getBody());
    }

    @Test
    public void couponWhoseDetailsFailedIsNotSent() {
        next(LoginTest.login("13800000001", "123456"), HomePage111.class);
        // The network is off while the coupon details open. The toast is read before the network
        // is restored, so a later toast cannot replace it.
        AppStart.network(false);
        shadowOf(Looper.getMainLooper()).idle();
        DiscountInfoActivity info = Robolectric.buildActivity(DiscountInfoActivity.class, new Intent().putExtra("ccid", "CC2")).setup().get();
        String toast = ShadowToast.getTextOfLatestToast();
        AppStart.network(true);
        waitUntil(() -> State.netState == 0);
        assertEquals(info.getString(R.string.network_unconnection), toast);
        // With no details loaded, the confirm button is not clickable, so this coupon cannot be
        // chosen.
        assertFalse(info.findViewById(R.id.btn_right_fl1).isClickable());
    }

    @Test
    public void storesPulledDownAreLoadedAfresh() {
        next(LoginTest.login("13800000001", "123456"), HomePage111.class);
        DiscountInfoActivity info = Robolectric.buildActivity(DiscountInfoActivity.class, new Intent().putExtra("ccid", "CC2")).setup().get();
        ListView stores = info.findViewById(R.id.discount_info_lv);
        // The first load shows 2 stores plus 3 other rows.
        waitUntil(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 2 + 3);
        for (Object c : backend.data.getJSONArray("couponDefs")) {
            // Removing S2 on the backend means only a fresh load can show 1 store.
            if ("CC2".equals(((JSONObject) c).getString("ccId"))) ((JSONObject) c).getJSONArray("stores").remove("S2");
        }
        // The pull-down must fetch again rather than reuse the first list.
        pull(stores, 600);
        waitUntil(() -> stores.getAdapter().getCount() == 1 + 3);
    }

    @Test
    public void outfitPictureChosenInItsPreviewReachesTheChat() throws Exception {
        Chat chat = chat("13800000001", "00000000-0000-4000-8000-100000000001");
        extra(chat, 4);
        SuitPicActivity outfits = next(chat, SuitPicActivity.class);
        ListView list = outfits.findViewById(R.id.sale_words_lv);
        // 3 outfits plus 2 extra rows. Choosing category row 2 from the filter popup narrows the
        // list to 1 outfit.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 2);
        outfits.findViewById(R.id.sale_words_filter_tv).performClick();
        ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sale_words_lv);
        tap(categories, 2);
        waitUntil(() -> list.getAdapter().getCount() == 1 + 2);
        // Row 1 is the first outfit after the header, and tapping it opens its preview.
        tap(list, 1);
        SuitInfoWebViewActivity preview = next(outfits, SuitInfoWebViewActivity.class);
        // The preview's last loaded address must serve a page containing the outfit's title.
        String url = shadowOf((android.webkit.WebView) preview.findViewById(R.id.wv_suitpic)).getLastLoadedUrl();
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("Navy suit"));
        preview.findViewById(R.id.ok_btn).performClick();
        back(preview, outfits);
        back(outfits, chat);
        JSONObject json = JSON.parseObject(last("00000000-0000-4000-8000-100000000001").getBody());
        // Outfit cards carry mType 3 and the preview's address as "url".
        assertEquals(3, json.getIntValue("mType"));
        assertEquals(url, json.getString("url"));
        assertEquals("Navy suit", json.getJSONObject("content").getString("title"));
        assertEquals("Navy suit", ((TextView) shown(chat).findViewById(R.id.card_title_tv)).getText().toString());
        waitUntil(() -> sent.size() == 1);
    }

    @Test
    public void outfitsPulledDownBeforeTheirCategoriesArriveLoad() {
        next(LoginTest.login("13800000001", "123456"), HomePage111.class);
        // Only create() is run, so the list is pulled before the categories arrive. It must still
        // load more than its 2 extra rows.
        SuitPicActivity outfits = Robolectric.buildActivity(SuitPicActivity.class).create().get();
        ListView list = outfits.findViewById(R.id.sale_words_lv);
        pull(list, 600);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
    }

    /**
     * A dynamic proxy answers isForMainFrame with `mainFrame`, and any other method returns null.
     */
    static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : null);
    }

    @Test
    public void outfitPreviewHidesOnlyWhenThePageItselfFails() {
        SuitInfoWebViewActivity preview = Robolectric.buildActivity(SuitInfoWebViewActivity.class, new Intent().putExtra("url", "http://x/")).setup().get();
        WebView page = preview.findViewById(R.id.wv_suitpic);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A failed subresource, here a 404 image, leaves the page visible and the error view
        // hidden.
        client.onReceivedHttpError(page, request(false), new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.rl_neterror).getVisibility());
        // A main-frame 500 hides the page and shows the error view.
        client.onReceivedHttpError(page, request(true), new WebResourceResponse("text/html", null, 500, "Error", null, null));
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rl_neterror).getVisibility());
    }

    @Test
    public void salesPhraseChosenByCategoryIsSent() {
        Chat chat = chat("13800000001", "00000000-0000-4000-8000-100000000001");
        // Position 5 opens sales phrases: 5 phrases plus 2 extra rows.
        extra(chat, 5);
        SaleWords phrases = next(chat, SaleWords.class);
        ListView list = phrases.findViewById(R.id.sale_words_lv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 2);
        phrases.findViewById(R.id.sale_words_filter).performClick();
        ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sale_words_lv);
        // Category row 2 is chosen by clicking its view directly. The list then narrows to 2
        // phrases.
        categories.getAdapter().getView(2, null, categories).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 2 + 2);
        // Row 2's view is clicked, then ok sends the phrase back to the chat.
        list.getAdapter().getView(2, null, list).performClick();
        phrases.findViewById(R.id.ok_btn).performClick();
        back(phrases, chat);
        assertEquals("Tell me your height and weight and I will pick the right size for you.", last("00000000-0000-4000-8000-100000000001").getBody());
        // The window shows the stored text unchanged.
        assertEquals(last("00000000-0000-4000-8000-100000000001").getBody(), ((TextView) shown(chat).findViewById(R.id.content_tv)).getText().toString());
        waitUntil(() -> sent.size() == 1);
    }

    @Test
    public void longCategoryChosenAfterAShortOnePagesOn() {
        JSONArray all = backend.data.getJSONArray("phrases");
        // Adds 20 phrases in category 3 with ids 300 through 319.
        for (int i = 0; i < 20; i++) all.add(new JSONObject().fluentPut("id", 300 + i).fluentPut("cateId", 3).fluentPut("words", "Returns " + i));
        next(LoginTest.login("13800000001", "123456"), HomePage111.class);
        SaleWords phrases = Robolectric.buildActivity(SaleWords.class).setup().get();
        ListView list = phrases.findViewById(R.id.sale_words_lv);
        // The first load stops at 20 rows plus the 2 extra rows.
        waitUntil(() -> list.getAdapter().getCount() == 20 + 2);
        // Category 1 shows 2 rows, then switching to category 3 shows 20 again.
        for (int category : new int[]{1, 3}) {
            phrases.findViewById(R.id.sale_words_filter).performClick();
            ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sale_words_lv);
            categories.getAdapter().getView(category, null, categories).performClick();
            waitUntil(() -> list.getAdapter().getCount() == (category == 1 ? 2 : 20) + 2);
        }
        // Clicking the last row pages on within category 3. The count growing by one to 21 shows
        // that paging continues from that category after the switch.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 21 + 2);
    }
}
