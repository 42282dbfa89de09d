package com.solnerio.verification.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.alibaba.fastjson.JSONObject;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.solnerio.verification.element.Constant;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.ChatClient;
import standin.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as Android would (the manifest's Application, then the launcher
 * activity, then every activity and service that the app itself starts) and takes the user's part from typed
 * lines, read from the file named by the system property app.script or from standard input (the backend
 * stand-in's address comes from the system properties backend.host, backend.port and backend.http, the chat
 * server's port from chat.port):
 * screen | click ID [N] | tap TEXT | type ID TEXT | enter ID | scroll ID | back | wait MS | shot FILE | scan TEXT |
 * pick FILE | photo FILE | album FILE | launch | quit; the other ends of the chats: customer ID say TEXT | customer ID read |
 * assign CLERK; and for the device and the servers: network on|off | push custom|notification TEXT | disable CLERK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
    /**
     * Kept aside so that all output goes to the real stdout, whatever Robolectric does to
     * System.out.
     */
    static final PrintStream out = System.out;

    /** The activities as Android's task holds them, the top one last. */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request codes of the activities started for a result, keyed by the started activity; the
     * result is delivered only when one of these finishes.
     */
    final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Keyed by class name: a second start of the same service reuses its controller, as Android
     * keeps one instance.
     */
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Running count of toasts already printed, compared against ShadowToast's total.
     */
    int toastsSeen;
    /** An activity of another app (the album's picker) that the top activity asked for a result: its request, and the asker. */
    ShadowActivity.IntentForResult outside;
    ActivityController<? extends Activity> asker;
    final Set<Notification> notificationsSeen = new HashSet<>();
    /**
     * For each log tag, the number of entries already printed.
     */
    final Map<String, Integer> logsSeen = new HashMap<>();
    /** The customers' chat pages (by fansUuid) and the assigning service, logged in when first used. */
    final Map<String, ChatClient> customers = new HashMap<>();
    ChatClient service;
    int answersSeen;
    /**
     * The last permission request answered, so the same request is not granted twice.
     */
    ShadowActivity.PermissionsRequest permissionsSeen;

    public static void main(String[] args) {
        // Runs run() as a single Robolectric test; the exit code is 0 only if it passed.
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> {
            out.println("failed: " + f.getMessage());
            f.getException().printStackTrace(out);
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The backend's fixed address is pointed at the stand-in that start.sh runs.
        Constant.Now_environment = System.getProperty("backend.host", "127.0.0.1");
        // Each value keeps its default from Constant when its property is unset.
        Constant.port = Integer.getInteger("backend.port", Constant.port);
        Constant.RESQUEST_HEAD = System.getProperty("backend.http", Constant.RESQUEST_HEAD);
        Constant.chatPort = Integer.getInteger("chat.port", Constant.chatPort);
        // The chat history's address is made from the chat host at class load; the same stand-in answers it.
        Constant.CHATMSG_HISTORY_HEAD = Constant.RESQUEST_HEAD;
        // This must come after RESQUEST_HEAD is set, since the Qiniu zone and proxy settings are
        // built from it.
        pointAtBackend(Constant.RESQUEST_HEAD);
        File keystore = new File(System.getProperty("app.keystore", "target/app.jks"));
        // Without a keystore the package keeps whatever signature Robolectric gives it.
        if (keystore.exists()) signApp(keystore);
        Application app = RuntimeEnvironment.getApplication();
        // The device's SD card and media store, which holds the album's pictures.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The provider must be in place before the app starts, because pictures go into the media
        // store.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // This must run before launchApp, so the first picture decode happens on the main thread.
        warmUpPictures();
        launchApp();
        String script = System.getProperty("app.script");
        Reader reader = script == null || script.isEmpty() ? new InputStreamReader(System.in, "UTF-8")
                : new InputStreamReader(new FileInputStream(script), "UTF-8");
        BufferedReader in = new BufferedReader(reader);
        // One line is one command. Blank lines and lines starting with "#" are skipped, and "quit"
        // ends the loop without running anything.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Exception e) {
                // A failing command is reported and the run goes on with the next line.
                out.println("error: " + e);
            }
            // Runs even after a failed command, so that whatever the app started in the meantime
            // is still carried out.
            pump();
        }
        // Services and chat connections are closed only here, after the input ends or "quit" is
        // read.
        for (ServiceController<? extends Service> s : services.values()) s.destroy();
        for (ChatClient c : customers.values()) c.close();
        if (service != null) service.close();
    }

    /**
     * The outside servers that the stand-in at http takes the place of: Qiniu's upload (Constant), the CDN host
     * that the avatar's address names (cdn.example, reached through the JVM's HTTP proxy setting, which the
     * stand-in answers), Umeng's update check and push (the system properties their stand-ins read).
     */
    public static void pointAtBackend(String http) throws Exception {
        URL url = new URL(http);
        try (InputStream in = new URL(http + "qiniu").openStream()) {
            ServiceAddress up = new ServiceAddress(new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("up"));
            Constant.QINIU_ZONE = new Zone(up, up);
        }
        System.setProperty("http.proxyHost", url.getHost());
        System.setProperty("http.proxyPort", String.valueOf(url.getPort()));
        System.setProperty("umeng.update.url", http + "umeng/update");
        System.setProperty("umeng.push.url", http + "umeng/push");
    }

    /** The app's own signature, as Android would know it: the certificate of the key "app" in the keystore. */
    public static void signApp(File keystore) throws Exception {
        // The keystore is PKCS12 with a fixed password, and the alias "app" must exist in it.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, "android".toCharArray());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Replaces every signature of the app's own package with this single certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(ks.getCertificate("app").getEncoded())};
    }

    /**
     * Turns the device's network on or off, and Android says so with its sticky connectivity broadcast: each
     * receiver gets its own copy, as across Android's processes (NetWrokListenerService changes the one it gets),
     * and a copy is kept for receivers registered later (deliverSticky).
     */
    public static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // The same NetworkInfo is reported on and off; only its states differ.
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // When the network is off there is no active network at all, not a disconnected one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? info : null);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on);
        sticky = intent;
        // Clearing the set makes every receiver, including those that already had the previous
        // broadcast, get this one.
        stickyGot.clear();
        deliverSticky();
    }

    static Intent sticky;
    static final Set<ShadowApplication.Wrapper> stickyGot = new HashSet<>();

    /** Each receiver registered since the last broadcast gets its copy of it later, on the main thread, as Android posts it. */
    public static void deliverSticky() {
        Handler main = new Handler(Looper.getMainLooper());
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // A receiver gets a broadcast only once: add returns false for a receiver that has it
            // already. This is called on every pump round, so receivers registered later still get
            // it.
            if (sticky != null && w.intentFilter.matchAction(sticky.getAction()) && stickyGot.add(w)) {
                // Each receiver gets its own copy, so changes made by one receiver are not seen by
                // another.
                Intent copy = new Intent(sticky);
                main.post(() -> w.broadcastReceiver.onReceive(w.context, copy));
            }
        }
    }

    /** What tapping the app's icon does: the launcher activity starts in a new task. */
    void launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // This throws if the manifest declares no launcher activity; the first match is used.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setComponent(new ComponentName(app, info.activityInfo.name));
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code -1 means no result is expected.
        launch(launcher, -1);
        pump();
    }

    void command(String line) throws Exception {
        // At most three parts, so TEXT in "type ID TEXT" keeps its spaces.
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "screen":
                screen();
                break;
            case "click":
                if (w.length > 2) {
                    // With a number N, the N-th view with the id is pressed, which also reaches
                    // list rows. Without it, the view has to take clicks itself.
                    press(find(w[1], Integer.parseInt(w[2])));
                } else {
                    click(find(w[1]));
                }
                break;
            case "tap":
                // Everything after "tap " is the text, so the text may contain spaces.
                tap(line.substring(4).trim());
                break;
            case "launch":
                launchApp();
                break;
            case "type":
                ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "enter":
                // The keyboard's action key (search, done...) on that text field.
                ((EditText) find(w[1])).onEditorAction(((EditText) find(w[1])).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "scroll":
                // A swipe that brings the list's last row into view.
                AbsListView list = (AbsListView) find(w[1]);
                // On an empty list this selects position -1.
                list.setSelection(list.getCount() - 1);
                break;
            case "back":
                // While another app answers for the asker, back cancels that request instead of
                // reaching the app.
                if (outside != null) {
                    answer(Activity.RESULT_CANCELED, null);
                    break;
                }
                Activity top = top();
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                waitFor(Long.parseLong(w[1]));
                break;
            case "shot":
                shot(w[1]);
                break;
            case "scan":
                // Everything after "scan " is encoded as it stands, spaces included.
                scan(find("zxing_barcode_scanner"), line.substring(5));
                break;
            case "pick":
                pick(line.substring(5).trim());
                break;
            case "album":
                album(line.substring(6).trim());
                break;
            case "customer":
                customer(w[1], w[2]);
                break;
            case "assign":
                // The service's chat connection opens on its first use and is kept until the run
                // ends.
                if (service == null) service = new ChatClient(ChatServer.SERVICE, Constant.chatPort);
                out.println("asked " + w[1] + " to accept a customer (iq " + service.assign(w[1]) + ")");
                break;
            case "photo":
                photo(new File(w[1]));
                break;
            case "network":
                network("on".equals(w[1]));
                break;
            case "push":
                // With no TEXT the push is sent with an empty text.
                backend("umeng/push/send?type=" + w[1] + "&text=" + URLEncoder.encode(w.length > 2 ? w[2] : "", "UTF-8"));
                break;
            case "disable":
                backend("merchant/disable?sysUuid=" + w[1]);
                break;
            default:
                out.println("unknown command: " + w[0]);
        }
    }

    /** customer ID say TEXT | customer ID read: ID is a seed customer's sysUuid or fansUuid; says go to its clerk. */
    void customer(String id, String what) throws Exception {
        JSONObject customer = null;
        for (Object o : ChatServer.list(ChatServer.seed("stubs/data"), "customers")) {
            JSONObject c = (JSONObject) o;
            // There is no break here, so if several customers match, the last one wins.
            if (id.equals(c.getString("sysUuid")) || id.equals(c.getString("fansUuid"))) customer = c;
        }
        if (customer == null) throw new IllegalArgumentException("no customer " + id);
        String fansUuid = customer.getString("fansUuid");
        ChatClient client = customers.get(fansUuid);
        // One connection per fansUuid is kept, so later commands see the messages it received
        // earlier.
        if (client == null) customers.put(fansUuid, client = new ChatClient(ChatServer.customer(fansUuid), Constant.chatPort));
        if (what.startsWith("say ")) {
            out.println("sent " + client.say(customer.getString("staffUuid"), what.substring(4)));
        } else if (what.equals("read")) {
            // Every received message is printed each time, not only the new ones.
            for (Message m : client.received) {
                JivePropertiesExtension p = (JivePropertiesExtension) m.getExtension(JivePropertiesExtension.NAMESPACE);
                out.println(m.getBody() != null && !m.getBody().isEmpty() ? "  " + m.getFrom().split("@")[0] + ": " + m.getBody()
                        : "  receipt: " + (p == null ? null : p.getProperty("messageId")) + " delivered");
            }
        } else {
            throw new IllegalArgumentException("customer ID say TEXT | customer ID read");
        }
    }

    /** Runs the main looper and lets the app's background threads work, about ms of time for both. */
    void waitFor(long ms) throws InterruptedException {
        long start = System.currentTimeMillis();
        // For example, with ms = 100 there are about five steps of about 20 ms each. now is capped
        // at ms, so the looper never moves more than ms in total.
        for (long passed = 0, now; passed < ms; passed = now) {
            Thread.sleep(20);
            // The looper's clock keeps up with the time that really passed (timers such as IQOrder's count on it).
            now = Math.min(System.currentTimeMillis() - start, ms);
            shadowOf(Looper.getMainLooper()).idleFor(now - passed, java.util.concurrent.TimeUnit.MILLISECONDS);
            pump();
        }
    }

    /** Does what Android's activity manager would: starts what was started, finishes what finished. */
    void pump() {
        // Each round can start or finish activities, and that can lead to more starts. Rounds
        // repeat until one changes nothing, up to 50.
        for (int round = 0; round < 50; round++) {
            deliverSticky();
            shadowOf(Looper.getMainLooper()).idle();
            reportToasts();
            grantPermissions();
            boolean changed = false;
            ShadowActivity any = stack.isEmpty() ? null : shadowOf(top());
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            if (any != null) {
                // Only the top activity's starts are collected; they arrive newest first.
                for (ShadowActivity.IntentForResult r; (r = any.getNextStartedActivityForResult()) != null; ) started.add(r);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // After reversing, the starts are carried out in the order the app made them.
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult r : started) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                    allow(top(), r.intent); // Android's permission prompt, which a fragment asked for
                    continue;
                }
                // An implicit intent started for a result is not launched. It waits, with its
                // asker, for pick, photo or back.
                if (r.intent.getComponent() == null && r.requestCode >= 0) {
                    // Another app's activity asked for a result (the camera, the album): the person answers in its
                    // place, pick FILE or photo FILE, or back.
                    outside = r;
                    // The asker is paused and stopped as if the other app's window covered it;
                    // answer brings it back.
                    asker = stack.get(stack.size() - 1);
                    asker.pause().stop();
                    // A chooser carries the real request in EXTRA_INTENT, and that request's
                    // action is what gets shown.
                    Intent asked = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    out.println("another app is asked: " + (asked != null ? asked : r.intent).getAction() + " (answer: pick FILE, photo FILE, or back)");
                    continue;
                }
                launch(r.intent, r.requestCode);
                changed = true;
            }
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                startService(s);
                changed = true;
            }
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> c = services.remove(s.getComponent().getClassName());
                if (c != null) c.destroy();
                changed = true;
            }
            // The loop goes from the top down, so removing an entry does not shift the ones still
            // to be checked. i is compared with the size before removal, which tells whether this
            // was the top.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    finish(c, i == stack.size() - 1);
                    changed = true;
                }
            }
            if (!changed) break;
        }
        // What the activity manager tells the app (MsgService asks which screen is on top).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With no activity, the task list is empty rather than holding an entry with no top.
        task.topActivity = stack.isEmpty() ? null : top().getComponentName();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(stack.isEmpty() ? new ArrayList<>() : Collections.singletonList(task));
    }

    /** Asks the backend stand-in's page PATH (as the merchant or the push sender would) and prints its answer. */
    static void backend(String path) throws Exception {
        try (InputStream in = new URL(Constant.RESQUEST_HEAD + path).openStream()) {
            out.println("backend: " + new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** What the user does with Android's permission prompt: allows what the top activity asked for. */
    void grantPermissions() {
        ShadowActivity.PermissionsRequest r = stack.isEmpty() ? null : shadowOf(top()).getLastRequestedPermission();
        // getLastRequestedPermission keeps returning the same request, so a request already
        // answered is skipped.
        if (r == null || r == permissionsSeen) return;
        permissionsSeen = r;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        // All zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every permission is reported
        // as granted.
        int[] results = new int[r.requestedPermissions.length];
        top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        out.println("permission allowed: " + String.join(", ", r.requestedPermissions));
    }

    /** What the user does with the permission prompt that a fragment of the activity asked for: allows it, and the answer reaches the fragment. */
    public static void allow(Activity activity, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // The result goes back with the request intent itself, so it is routed to the fragment
        // that asked; the zeros mean granted.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        out.println("permission allowed: " + String.join(", ", names));
    }

    /** The camera or the album that the app asked answers with the picture in FILE. */
    void photo(File file) throws Exception {
        if (outside == null) throw new IllegalStateException("the app has not asked for a picture");
        // When the app named an output file, the camera writes there and returns no data.
        Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            // The camera writes its picture to the file that the app named.
            Files.copy(file.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            answer(Activity.RESULT_OK, null);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.intent.getAction())) {
            // Without an output file, the camera's answer is a bitmap in the "data" extra.
            answer(Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath())));
        } else {
            pick(file.getPath());
        }
    }

    @SuppressWarnings("unchecked")
    void launch(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            // An activity of another app (the phone's dialer, say): Android would start it outside this app.
            out.println("outside: " + intent.getAction() + " " + intent.getDataString());
            // The app is in the background while that activity is up, and comes back when it ends.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop().restart().resume();
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity below = stack.isEmpty() ? null : top();
            // A below activity that is already finishing is left alone; the finish loop in pump
            // takes care of it.
            if (below != null && !below.isFinishing()) {
                // The order is as on Android: the old activity pauses, the new one is created,
                // started and resumed, and then the old one stops.
                stack.get(stack.size() - 1).pause();
            }
            // The new activity gets a parcelled copy of the intent, not the object the caller
            // holds.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, copy(intent));
            stack.add(c);
            c.setup();
            // The request code is kept only for a start for a result (code 0 or more) made from an
            // existing activity.
            if (below != null && requestCode >= 0) requestCodes.put(c.get(), requestCode);
            if (below != null && !below.isFinishing()) stack.get(stack.indexOf(controllerOf(below))).stop();
            out.println("started " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            out.println("no activity " + intent);
        }
    }

    @SuppressWarnings("unchecked")
    void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
                out.println("service " + name.substring(name.lastIndexOf('.') + 1));
            }
            // Every start, whether the first or a repeat, reaches onStartCommand with the intent
            // that came with it.
            c.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            out.println("no service " + name);
        }
    }

    void finish(ActivityController<? extends Activity> c, boolean wasTop) {
        Activity a = c.get();
        stack.remove(c);
        // The entry is removed from the stack before the callbacks run, so a start made during
        // them sees the activity below as top.
        c.pause().stop().destroy();
        Integer code = requestCodes.remove(a);
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> next = stack.get(stack.size() - 1);
            if (code != null) {
                // The finishing activity's own intent is the request that the shadow of the one
                // below recorded, and it routes the result back to it.
                shadowOf(next.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), copy(shadowOf(a).getResultIntent()));
            }
            // Only an activity that was on top brings the one below back. Finishing a covered
            // activity changes nothing that can be seen.
            next.restart().resume();
        }
        out.println("finished " + a.getClass().getSimpleName());
    }

    /** Puts a QR code of TEXT in front of the camera that the scanner's view opened, as one preview frame (NV21). */
    public static void scan(View scanner, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        if (camera == null) throw new IllegalStateException("the camera is not open");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // For a 640x480 preview, side is 360, x0 is 140 and y0 is 60, so the code sits centred
        // with a margin.
        int w = size.width, h = size.height, side = Math.min(w, h) * 3 / 4, x0 = (w - side) / 2, y0 = (h - side) / 2;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
        // NV21 is a luma plane of w*h bytes followed by interleaved chroma of w*h/2 bytes; for
        // 640x480 that is 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour; the luma plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = x >= x0 && x < x0 + side && y >= y0 && y < y0 + side && code.get(x - x0, y - y0);
                // Only luma is set: black for the code's modules, white everywhere else.
                frame[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Answers the other app's request with FILE as the album does: FILE joins the album, its Uri is the answer. */
    void pick(String file) throws Exception {
        if (outside == null) throw new IllegalStateException("no other app was asked for a file");
        // The Uri returned is the new media store entry, not a file Uri.
        answer(Activity.RESULT_OK, new Intent().setData(album(file)));
    }

    void answer(int resultCode, Intent data) {
        ActivityController<? extends Activity> c = asker;
        // The result is routed by the outside request's intent, and the pending request is cleared
        // before the asker resumes.
        shadowOf(c.get()).receiveResult(outside.intent, resultCode, data);
        outside = null;
        asker = null;
        c.restart().resume();
    }

    /**
     * Robolectric's native graphics look up what they need the first time a picture is written and read; the app
     * reads its pictures on background threads (thumbnails, pictures it sends), where that first look-up can abort
     * or hang the JVM. So one picture is written and read here first, on the main thread.
     */
    static void warmUpPictures() throws Exception {
        File f = File.createTempFile("picture", ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // An 8x8 JPEG is enough to exercise both encoding and decoding.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Both decode paths the app uses are run: bounds only, then a sampled decode.
        BitmapFactory.decodeFile(f.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        BitmapFactory.decodeFile(f.getPath(), options);
        f.delete();
    }

    /** Saves the picture FILE to the device's album (DCIM/Camera, in the media store), as a camera app would. */
    public static Uri album(String file) throws Exception {
        File f = new File(file);
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        // If the name's type cannot be guessed, or is not an image type, the picture is stored as
        // image/png.
        values.put(MediaStore.MediaColumns.MIME_TYPE, type != null && type.startsWith("image/") ? type : "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column gives the file that backs the new entry; copying FILE there gives the
        // Uri its content.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File stored = new File(c.getString(0));
            // The DCIM/Camera folder may not exist yet.
            stored.getParentFile().mkdirs();
            Files.copy(f.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            out.println("saved " + file + " to the album as " + stored);
        }
        return uri;
    }

    /**
     * The device's media store: Robolectric's, which also answers the scan that Android asks of it when a file is
     * handed to the camera (the file keeps its address, and the camera of photo FILE writes there).
     */
    public static class MediaProvider extends android.content.ContentProvider {
        final FakeMediaProvider store = new FakeMediaProvider();

        @Override
        public void attachInfo(Context context, android.content.pm.ProviderInfo info) {
            super.attachInfo(context, info);
            store.attachInfo(context, info);
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return store.query(uri, projection, selection, args, order);
        }

        public String getType(Uri uri) {
            return store.getType(uri);
        }

        public Uri insert(Uri uri, ContentValues values) {
            return store.insert(uri, values);
        }

        public int delete(Uri uri, String selection, String[] args) {
            return store.delete(uri, selection, args);
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update(uri, values, selection, args);
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return store.openFile(uri, mode);
        }

        @Override
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            // Any scan request is answered with a file Uri for the same path, so the file keeps
            // its address.
            android.os.Bundle scanned = new android.os.Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
    }

    /** Intents cross from one activity to another as copies (Android parcels them), not as the same objects. */
    public static Intent copy(Intent intent) {
        // null passes through, so a missing result intent stays missing.
        if (intent == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The read must start where the write began.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }

    Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity is open");
        return stack.get(stack.size() - 1).get();
    }

    void reportToasts() {
        int shown = ShadowToast.shownToastCount();
        // Only the latest toast is printed, even if several were shown since the last check.
        if (shown > toastsSeen) {
            toastsSeen = shown;
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Notifications are tracked by object, so each is printed once.
            if (notificationsSeen.add(n)) {
                out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (; service != null && answersSeen < service.answers.size(); answersSeen++) {
            out.println("answer: " + service.answers.get(answersSeen));
        }
        // What the stand-ins for Umeng share and push statistics were given.
        for (String tag : new String[]{"UMShare", "UTrack"}) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
            // Only entries past the last printed index are printed.
            for (int i = logsSeen.getOrDefault(tag, 0); i < logs.size(); i++) out.println(tag + ": " + logs.get(i).msg);
            logsSeen.put(tag, logs.size());
        }
    }

    /** The window on top: a popup, a showing dialog, else the top activity's. */
    View window() {
        View popup = popup();
        if (popup != null) return popup;
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it counts only while it is showing.
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    View find(String idName) {
        return find(idName, 1);
    }

    /** The n-th shown view with that id (hidden fragments may hold views of the same id), on top first. */
    View find(String idName, int n) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        // 0 means there is no resource of that name in the app's package.
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        View v = nth(window(), id, new int[]{n});
        // If the id is not in the popup or dialog, the activity's own window below them is
        // searched next.
        if (v == null) v = nth(a.getWindow().getDecorView(), id, new int[]{n});
        if (v == null) throw new IllegalArgumentException(idName + (n > 1 ? " number " + n : "") + " is not on the screen");
        return v;
    }

    void click(View v) {
        // A view that does not take clicks makes the command fail instead of being silently
        // ignored.
        if (!v.isEnabled() || !v.isClickable()) throw new IllegalArgumentException("that view does not take clicks now");
        v.performClick();
    }

    /** Taps the shown view whose text is TEXT: a list row is clicked as the list would click it. */
    void tap(String text) {
        View v = findText(window(), text);
        if (v == null) throw new IllegalArgumentException("no \"" + text + "\" on the screen");
        press(v);
    }

    /** Taps a view: its own click, else the list row that holds it. */
    void press(View v) {
        // Walks from the view toward the root and acts on the first ancestor that can take the
        // tap. The view itself is checked first.
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners() && row.isClickable()) {
                row.performClick();
                return;
            }
            // A row directly under a list is clicked through the list, so the list's item listener
            // gets it.
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Nothing on the way up could take the tap, so the view's own click has to work or the
        // command fails.
        click(v);
    }

    /** The n-th shown view with that id, in the order that screen prints them (n counts down in left[0]). */
    View nth(View v, int id, int[] left) {
        // A hidden view hides its whole subtree, so views in hidden fragments are never counted.
        if (!v.isShown()) return null;
        // The counter is shared across the whole walk, so n counts matches in depth-first order.
        if (v.getId() == id && --left[0] == 0) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = nth(((ViewGroup) v).getChildAt(i), id, left);
                if (found != null) return found;
            }
        }
        return null;
    }

    View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A popup window (PopupWindow) showing over the activity: the last one that Android's window manager holds. */
    View popup() {
        // These are parallel lists in the window manager; the same index gives a view and its
        // layout params.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        for (int i = views.size() - 1; i >= 0; i--) {
            // TYPE_APPLICATION_PANEL is the window type PopupWindow uses by default. The search
            // goes from the end, so the newest showing popup wins.
            if (params.get(i).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL && views.get(i).isShown()) return views.get(i);
        }
        return null;
    }

    void screen() {
        out.println("screen: " + top().getClass().getName());
        View popup = popup();
        if (popup != null) {
            out.println("popup:");
            print(popup, "  ");
            out.println("under it:");
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.println("dialog:");
            print(d.getWindow().getDecorView(), "  ");
            out.println("under it:");
        }
        print(top().getWindow().getDecorView(), "  ");
    }

    void print(View v, String indent) {
        if (!v.isShown()) return;
        // Only ids in the app's own package (package byte 0x7f) are named; framework ids such as
        // android.R.id.list are not.
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        String text = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // The text is shown when there is some, else the hint, else nothing.
            text = t != null && t.length() > 0 ? "\"" + t + "\"" : hint != null ? "(hint \"" + hint + "\")" : null;
        }
        // Views with neither an id nor text are skipped, but their children are still printed.
        if (id != null || text != null) {
            out.println(indent + v.getClass().getSimpleName() + (id != null ? " [" + id + "]" : "") + (text != null ? " " + text : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            // Like the window dim, the activity is darkened at half opacity and the dialog is
            // drawn centred over it; a popup is not drawn.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream f = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("shot " + file + " " + root.getWidth() + "x" + root.getHeight() + " at " + SystemClock.uptimeMillis());
    }
}
