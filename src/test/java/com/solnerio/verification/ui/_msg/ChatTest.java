/*
 * Runs the app's chat against a real XMPP server started before each test, with separate XMPP
 * clients acting as the customer and as the service account. Most tests log in through home(),
 * which also starts every service the login queued and waits for an authenticated chat connection.
 * chat() opens the Chat screen for the FANS customer. The lists clients, services and chats
 * collect what a test creates. Using them, logOut removes the listeners from the shared
 * MllChatCore singleton, drops its IQ handlers, shuts it down and closes the clients, so the next
 * test starts without them. onTop sets the task list the activity manager reports, which is how
 * MsgService learns which screen is in front.
 */
package com.solnerio.verification.ui._msg;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallelin.core.MllChatCore;
import com.rallelin.core.enums.MllChatMessageSentStatus;
import com.rallelin.core.enums.MllChatMessageType;
import com.rallelin.core.listeners.MllChatConnectionListener;
import com.rallelin.core.manager.MllChatManager;
import com.rallelin.core.setting.MllChatSetting;
import com.solnerio.verification.AppTest;
import com.solnerio.verification.R;
import com.solnerio.verification.VApplication;
import com.solnerio.verification.db.dbmodel.IMMsgModel;
import com.solnerio.verification.db.dbmodel.RoomModel;
import com.solnerio.verification.db.table.IMMsgTable;
import com.solnerio.verification.db.table.RoomTable;
import com.solnerio.verification.element.Constant;
import com.solnerio.verification.service.MsgService;
import com.solnerio.verification.ui._homepage.HomePage111;
import com.solnerio.verification.ui._cav.Settings;
import com.solnerio.verification.ui._mine.Config;
import com.solnerio.verification.ui._msg.chat.Chat;
import com.solnerio.verification.ui.dialog.DialogText1Btn;
import com.solnerio.verification.ui.dialog.IQOrder;
import com.solnerio.verification.ui.start.Login;
import com.solnerio.verification.ui.start.LoginTest;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ChatClient;
import standin.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat against the chat server (prosody, started here if it isn't running) and its other ends. */
public class ChatTest extends AppTest {
    /**
     * The customer's fansUuid: it is the room id for unread counts, the Chat screen's "customerId"
     * extra, and the "fansUuid" carried by the notification's intent.
     */
    static final String FANS = "00000000-0000-4000-8000-100000000001";

    /**
     * Filled as tests create things, and emptied of listeners and connections in logOut.
     */
    final List<ChatClient> clients = new ArrayList<>();
    final List<ServiceController<? extends Service>> services = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();

    @Before
    public void startChatServer() throws Exception {
        // The server and Constant.chatPort must both be set before home() logs in, so that the app
        // connects to this port.
        ChatServer.start("stubs/data", ChatServer.PORT);
        Constant.chatPort = ChatServer.PORT;
        // The chat SDK's HTTP calls to the chat host reach the backend stand-in, as start.sh has them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + backend.httpPort());
    }

    @After
    public void logOut() throws Exception {
        // MsgService instances registered themselves as message listeners on the singleton core,
        // so they are removed here rather than left for later tests.
        for (ServiceController<? extends Service> s : services) {
            if (s.get() instanceof MsgService) MllChatCore.getInstance().deleteMessageListener((MsgService) s.get());
        }
        for (Chat c : chats) MllChatCore.getInstance().deleteConnectionListener(c);
        MllChatCore.getInstance().delAllIQ();
        // Shutdown is only called when a connection exists, for example not when no test step ever
        // logged the chat in.
        if (MllChatManager.getInstance().getConnection() != null) MllChatCore.getInstance().shutdown();
        for (ChatClient c : clients) c.close();
        // The proxy properties are JVM-wide, so they are cleared to keep later tests from sending
        // HTTP through the backend's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Lets time pass on the main looper too (MsgService takes in messages a second after the last). */
    static void passUntil(BooleanSupplier condition) {
        // Each poll advances the main looper by 50 ms before checking, so about 20 polls let the
        // one-second delay pass.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    ChatClient client(String account) throws Exception {
        // Every client is recorded so logOut can close it, even when the test fails.
        ChatClient c = new ChatClient(account, ChatServer.PORT);
        clients.add(c);
        return c;
    }

    /** Logs C1 in, runs the services the app starts (TimerService, then the chat's) and waits for the chat. */
    HomePage111 home() {
        HomePage111 home = next(LoginTest.login("13800000001", "123456"), HomePage111.class);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of service starts in the order the app made them; each service is
        // created and given one start command with flags 0 and start id 1.
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            services.add(Robolectric.buildService(serviceClass(i), i).create().startCommand(0, 1));
        }
        // Tests only send messages once the app's chat connection exists and is authenticated.
        waitUntil(() -> MllChatManager.getInstance().getConnection() != null
                && MllChatManager.getInstance().getConnection().isAuthenticated());
        // Marks the home page as the front screen, so messages arriving there raise no
        // notification.
        onTop(home);
        return home;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Service> serviceClass(Intent i) {
        try {
            return (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** What the activity manager tells MsgService: a is the screen on top. */
    static void onTop(Activity a) {
        // Builds a single running task whose top activity is a; setTasks replaces whatever task
        // list the activity manager shadow reported before.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    static ListAdapter rooms(HomePage111 home) {
        // The pull-to-refresh list adds header views, so its adapter is a HeaderViewListAdapter
        // and the wrapped adapter counts rooms only.
        ListView lv = ((PullToRefreshListView) home.findViewById(R.id.customer_msg_lv)).getRefreshableView();
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        // Returns every notification posted through the notification manager so far in the test.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    Chat chat() {
        // The screen is built directly with the customer extra, recorded for listener removal in
        // logOut, and reported as the top activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Chat.class).putExtra("customerId", FANS);
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        chats.add(chat);
        onTop(chat);
        return chat;
    }

    @Test
    public void customersMessageArrivesAsAConversationWithItsUnreadCount() throws Exception {
        HomePage111 home = home();
        ChatClient customer = client(ChatServer.customer(FANS));
        // say returns the message id, which the app's receipt must later carry back as its
        // messageId property.
        String id = customer.say("C1", "Is the red coat in stock?");
        passUntil(() -> rooms(home).getCount() == 1);
        // getView with no view to reuse builds a fresh row from the adapter's current data.
        View row = rooms(home).getView(0, null, null);
        assertEquals("Is the red coat in stock?", ((TextView) row.findViewById(R.id.last_words_tv)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.unread_tv)).getText().toString());
        // The sender, unknown before the customer tab has been opened, is looked up by its fansUuid.
        assertEquals("Lily Chen", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // The app's receipt reaches the customer; on the home page a message raises no notification.
        waitUntil(() -> customer.received.size() == 1);
        // The receipt's messageId is read from its JivePropertiesExtension and must equal the id
        // that say returned.
        assertEquals(id, ((JivePropertiesExtension) customer.received.get(0).getExtension(JivePropertiesExtension.NAMESPACE))
                .getProperty("messageId"));
        assertTrue(notifications().isEmpty());

        row.findViewById(R.id.above_view).performClick();
        Chat chat = next(home, Chat.class);
        ListView list = chat.findViewById(R.id.chat_window_lv);
        assertEquals("Is the red coat in stock?", ((IMMsgModel) list.getAdapter().getItem(1)).getBody());
        // Opening the conversation clears its unread count from 1 to 0.
        assertEquals(0, IMMsgTable.getInstance().getRoomUnreads(FANS));
    }

    @Test
    public void textQuotingTheMTypeKeyArrivesAsText() throws Exception {
        HomePage111 home = home();
        // The body contains the quoted "mType": sequence, and the conversation row must still show
        // it exactly as sent.
        client(ChatServer.customer(FANS)).say("C1", "Is \"mType\": a size?");
        passUntil(() -> rooms(home).getCount() == 1);
        View row = rooms(home).getView(0, null, null);
        assertEquals("Is \"mType\": a size?", ((TextView) row.findViewById(R.id.last_words_tv)).getText().toString());
    }

    @Test
    public void newConversationLeavesNoCursorOpen() throws Exception {
        home();
        // The chat with a customer not stored yet, then the customer's first message.
        chat();
        client(ChatServer.customer(FANS)).say("C1", "Hello");
        // Waits until the logged-in user has exactly one room, which the incoming message creates
        // because the open chat had none stored.
        passUntil(() -> RoomTable.getInstance().findAllRooms(VApplication.getUserModel().getUsers_unique_id()).size() == 1);
        // No cursor on these three tables may still be open once the room has been created.
        assertEquals(Collections.emptyList(), openCursors("RoomTable", "CustomersTable", "UsersTable"));
    }

    @Test
    public void noticeRoomsShowTheirOwnUnreadCounts() {
        HomePage111 home = home();
        String[] notices = {"STORE_NOTICE", "SYSTEM_NOTICE"};
        // Worked example: STORE_NOTICE gets order 2 and one message (n = 0), SYSTEM_NOTICE gets
        // order 3 and two messages (n = 0, 1).
        for (int i = 0; i < notices.length; i++) {
            RoomModel room = new RoomModel();
            room.setRoom_unique_id(VApplication.getUserModel().getUsers_unique_id());
            room.setElement_unique_id(notices[i]);
            room.setOrderItem(2 + i);
            RoomTable.getInstance().insertRoom(room);
            for (int n = 0; n <= i; n++) {
                IMMsgModel m = new IMMsgModel();
                m.setMessageID(notices[i] + n);
                m.setRoom_unique_id(notices[i]);
                IMMsgTable.getInstance().insertIMMsg(m);
            }
        }
        ((MsgStub) home.getSupportFragmentManager().findFragmentByTag("msg")).refreshFmt();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rooms(home).getCount());
        for (int i = 0; i < 2; i++) {
            RoomModel room = (RoomModel) rooms(home).getItem(i);
            // Each room's unread count is its order minus one, so 2 gives "1" and 3 gives "2",
            // whatever order the adapter lists them in.
            assertEquals(room.getOrderItem() - 1 + "", ((TextView) rooms(home).getView(i, null, null).findViewById(R.id.unread_tv)).getText().toString());
        }
    }

    @Test
    public void deletedConversationIsGone() throws Exception {
        HomePage111 home = home();
        client(ChatServer.customer(FANS)).say("C1", "Hello");
        passUntil(() -> rooms(home).getCount() == 1);
        // below_view deletes the row; the count must be 0 both straight away and after a reload
        // from the database.
        rooms(home).getView(0, null, null).findViewById(R.id.below_view).performClick();
        assertEquals(0, rooms(home).getCount());
        ((MsgStub) home.getSupportFragmentManager().findFragmentByTag("msg")).refreshFmt();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rooms(home).getCount());
        // The messages tab label goes back to the plain home_tab_msg string, with nothing added
        // for unread messages.
        assertEquals(home.getString(R.string.home_tab_msg), ((TextView) home.findViewById(R.id.tab_msg)).getText().toString());
    }

    @Test
    public void replyWithAFaceReachesTheCustomerAndItsReceiptMarksItDelivered() throws Exception {
        HomePage111 home = home();
        ChatClient customer = client(ChatServer.customer(FANS));
        Chat chat = chat();
        chat.findViewById(R.id.face_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The face grid is the first GridView found under the add_tool panel once the face button
        // has opened it.
        GridView faces = find(chat.findViewById(R.id.add_tool), GridView.class);
        faces.performItemClick(null, 1, 1);
        EditText content = chat.findViewById(R.id.content_et);
        // Worked example: the face at position 1 has left "[em_2]" in the box, and inserting at
        // index 0 gives "Yes, size M [em_2]".
        content.getText().insert(0, "Yes, size M ");
        chat.findViewById(R.id.send_btn).performClick();

        waitUntil(() -> customer.received.size() == 1);
        assertEquals("Yes, size M [em_2]", customer.received.get(0).getBody());
        // The customer's receipt: the row on the screen stops showing "sending".
        ListView list = chat.findViewById(R.id.chat_window_lv);
        // The message's TextView sits two levels under its row, whose state_pb progress bar
        // becomes GONE once the receipt marks the message as arrived.
        passUntil(() -> {
            TextView shown = find(list, TextView.class, "Yes, size M [em_2]");
            return shown != null && ((View) shown.getParent().getParent()).findViewById(R.id.state_pb).getVisibility() == View.GONE;
        });
        Spanned shown = (Spanned) find(list, TextView.class, "Yes, size M [em_2]").getText();
        // The face code in the sent text is drawn as exactly one ImageSpan.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        IMMsgModel sent = IMMsgTable.getInstance().getLastIMMsg(FANS);
        // The stored message is marked arrived and seen after the receipt.
        assertEquals(MllChatMessageSentStatus.arrived.getType(), sent.getSentStatus());
        assertTrue(sent.isSee());
        // The chat the clerk started is a conversation on the messages tab.
        ((MsgStub) home.getSupportFragmentManager().findFragmentByTag("msg")).refreshFmt();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yes, size M [em_2]", ((TextView) rooms(home).getView(0, null, null).findViewById(R.id.last_words_tv)).getText().toString());
    }

    @Test
    public void faceDeleteKeyTakesAClosingBracketWithoutAnOpeningOneAlone() {
        home();
        Chat chat = chat();
        EditText content = chat.findViewById(R.id.content_et);
        content.setText("size M]");
        content.setSelection(content.length());
        chat.findViewById(R.id.face_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView faces = find(chat.findViewById(R.id.add_tool), GridView.class);
        // The delete key is the grid's last cell, at position count - 1.
        int delete = faces.getAdapter().getCount() - 1;
        faces.performItemClick(null, delete, delete);
        // Worked example: "size M]" has a closing bracket with no opening one, so delete removes
        // just that character, leaving "size M".
        assertEquals("size M", content.getText().toString());
    }

    @Test
    public void emptyMessageIsNotSent() {
        home();
        Chat chat = chat();
        ((EditText) chat.findViewById(R.id.content_et)).setText("   ");
        View send = chat.findViewById(R.id.send_btn);
        // A real touch, down then up 50 ms later, is used because performClick would call the
        // listener even on a button that is not clickable.
        long now = SystemClock.uptimeMillis();
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        send.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Blank text leaves the send button not clickable, and nothing is stored for FANS.
        assertFalse(send.isClickable());
        assertTrue(IMMsgTable.getInstance().getAllIMMsg(FANS).isEmpty());
    }

    @Test
    public void messageWhileAnotherScreenIsOpenRaisesTheNotification() throws Exception {
        home();
        // A Config screen reported as the top activity means the home page is not in front, so the
        // message must raise a notification.
        onTop(Robolectric.buildActivity(Config.class).setup().get());
        client(ChatServer.customer(FANS)).say("C1", "Are you open today?");
        passUntil(() -> notifications().size() == 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notice_msg_content_title),
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's content intent carries the customer's fansUuid.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(FANS, open.getStringExtra("fansUuid"));
        // The screen lit and unlocked for the notification goes dark and locks again after a while.
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());
        // Eleven seconds of looper time is enough for the wake lock to be released and the
        // keyguard enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard)).isEnabled());
    }

    @Test
    public void customersProductLinkIsStoredAsAProduct() throws Exception {
        home();
        client(ChatServer.customer(FANS)).say("C1", "http://m.shop.example/goods-123.html");
        passUntil(() -> IMMsgTable.getInstance().getLastIMMsg(FANS) != null);
        // A message that is a product page link is stored with the product message type.
        assertEquals(MllChatMessageType.product.getType(), IMMsgTable.getInstance().getLastIMMsg(FANS).getType());
    }

    @Test
    public void customerWhoUnsubscribesLeavesTheClerksRoster() throws Exception {
        home();
        // Roster entries are keyed by the full address, account@host.
        String customer = ChatServer.customer(FANS) + "@" + Constant.host;
        // A second connection logged in as the customer sends the presence requests to the clerk,
        // and is disconnected in finally even if a wait fails.
        XMPPTCPConnection page = connection(ChatServer.customer(FANS), ChatServer.password(ChatServer.customer(FANS)));
        try {
            Presence subscribe = new Presence(Presence.Type.subscribe);
            subscribe.setTo("C1@" + Constant.host);
            page.sendPacket(subscribe);
            // The entry appears after subscribe and must be gone after unsubscribe.
            waitUntil(() -> MllChatManager.getInstance().getRoster().getEntry(customer) != null);
            Presence unsubscribe = new Presence(Presence.Type.unsubscribe);
            unsubscribe.setTo("C1@" + Constant.host);
            page.sendPacket(unsubscribe);
            waitUntil(() -> MllChatManager.getInstance().getRoster().getEntry(customer) == null);
        } finally {
            page.disconnect();
        }
    }

    @Test
    public void refusedChatLoginClosesItsConnectionAndReportsOnce() {
        List<XMPPConnection> made = new ArrayList<>();
        // Every XMPPConnection created while the listener is registered is collected, so the count
        // shows how many the failed login opened.
        ConnectionCreationListener creation = made::add;
        List<Exception> errors = new ArrayList<>();
        MllChatConnectionListener listener = new MllChatConnectionListener() {
            public void conncetionSuccess() {
            }

            public void conncetionError(Exception error) {
                errors.add(error);
            }

            public void conflictingResourceError(Exception error) {
            }
        };
        MllChatSetting setting = new MllChatSetting();
        setting.setHost(Constant.host);
        setting.setPort(ChatServer.PORT);
        setting.setUsername("C1");
        setting.setPassword("wrong");
        // The settings mirror a clerk login against this server, except for the wrong password.
        setting.setResouce(ChatClient.APP_RESOURCE);
        setting.setDbPathAndName(RuntimeEnvironment.getApplication().getDatabasePath("MLL.db").getPath());
        XMPPConnection.addConnectionCreationListener(creation);
        MllChatCore.getInstance().addConnectionListener(listener);
        try {
            MllChatCore.getInstance().login(setting);
        } finally {
            // Both listeners are removed in finally, so the JVM-wide creation listener and the
            // singleton core do not keep them for later tests.
            XMPPConnection.removeConnectionCreationListener(creation);
            MllChatCore.getInstance().deleteConnectionListener(listener);
        }
        // The refused login reports exactly one error, creates exactly one connection and leaves
        // that connection closed.
        assertEquals(1, errors.size());
        assertEquals(1, made.size());
        assertFalse(made.get(0).isConnected());
    }

    @Test
    public void loggingOutFromTheAccountPageEndsTheChat() {
        home();
        // The ok button on Settings logs out, and the chat core's connection must become null.
        Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.ok_btn).performClick();
        waitUntil(() -> MllChatManager.getInstance().getConnection() == null);
    }

    /** The IQOrder that IQService opens for the service's assignment. */
    static IQOrder assignment() {
        // IQService starts IQOrder from the application context, so the test waits for that start,
        // takes it off the queue, checks its class and builds the screen from the same intent.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(IQOrder.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IQOrder.class, intent).setup().get();
    }

    @Test
    public void acceptedAssignmentReachesTheService() throws Exception {
        home();
        ChatClient service = client(ChatServer.SERVICE);
        // The service client sends C1 an assignment and records the answers it gets back.
        service.assign("C1");
        IQOrder order = assignment();
        order.findViewById(R.id.ok_btn).performClick();
        // Accepting finishes the screen at once, and the service must receive the answer "c1 1".
        assertTrue(order.isFinishing());
        waitUntil(() -> service.answers.contains("c1 1"));
    }

    @Test
    public void unansweredAssignmentClosesAfterSixtySeconds() throws Exception {
        home();
        ChatClient service = client(ChatServer.SERVICE);
        service.assign("C1");
        IQOrder order = assignment();
        // 59 seconds leave the screen open and 2 more, 61 in all, close it, so the timeout falls
        // between 59 and 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(order.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(order.isFinishing());
    }

    /** A second session on the chat server, besides the app's and the stand-in's. */
    static XMPPTCPConnection connection(String account, String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(Constant.host, ChatServer.PORT);
        // The session is opened with security disabled, so no TLS is negotiated with the server.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection other = new XMPPTCPConnection(config);
        other.connect();
        // The resource is ChatClient.APP_RESOURCE, the same one the refused-login test gives C1.
        other.login(account, password, ChatClient.APP_RESOURCE);
        return other;
    }

    @Test
    public void loggingInElsewhereTakesTheChatBackToLogin() throws Exception {
        home();
        Chat chat = chat();
        // The static dialog is cleared so that the wait below only passes for a dialog shown
        // during this test.
        DialogText1Btn.dialog = null;
        XMPPTCPConnection other = connection("C1", "123456");
        try {
            waitUntil(() -> DialogText1Btn.dialog != null && DialogText1Btn.dialog.isAdded());
            // Confirming the one-button dialog takes the open chat screen back to Login.
            DialogText1Btn.dialog.getView().findViewById(R.id.ok_btn).performClick();
            next(chat, Login.class);
        } finally {
            other.disconnect();
        }
    }

    /** The first view of the type under v (showing text, when given). */
    static <T extends View> T find(View v, Class<T> type, String... text) {
        // Checks v itself first, then its children depth-first in child order; when text is
        // passed, only its first value is compared, and matching views are read as TextView, so
        // type must be a TextView kind.
        if (type.isInstance(v) && (text.length == 0 || text[0].equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The first match found in a child's subtree is returned at once, so later
                // siblings are not searched.
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        // null means no view under v had the type, or none of that type showed the text.
        return null;
    }
}
