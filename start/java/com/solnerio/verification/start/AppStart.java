package com.solnerio.verification.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerio.verification.element.Constant;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as Android would (the manifest's Application, then the launcher
 * activity, then every activity and service that the app itself starts) and takes the user's part from typed
 * lines, read from the file named by the system property app.script or from standard input (the backend
 * stand-in's address comes from the system properties backend.host, backend.port and backend.http; a showing
 * dialog or drop-down list is what these lines act on first):
 * screen | click ID [N] | tap TEXT | type ID TEXT | back | wait MS | shot FILE | launch | quit, and the device's pictures:
 * album FILE (a picture saved to its album) | photo FILE (the camera that the app opened takes it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
    static final PrintStream out = System.out;

    /** The activities as Android's task holds them, the top one last. */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Map<Activity, Integer> requestCodes = new HashMap<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    int toastsSeen;
    /** An outside activity (the camera) that the app asked for a result, and who asked. */
    ShadowActivity.IntentForResult asked;
    Activity askedBy;

    public static void main(String[] args) {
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
        Constant.port = Integer.getInteger("backend.port", Constant.port);
        Constant.RESQUEST_HEAD = System.getProperty("backend.http", Constant.RESQUEST_HEAD);
        Application app = RuntimeEnvironment.getApplication();
        // The device's SD card and media store, which holds the album's pictures.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        warmUpPictures();
        launchApp();
        String script = System.getProperty("app.script");
        Reader reader = script == null || script.isEmpty() ? new InputStreamReader(System.in, "UTF-8")
                : new InputStreamReader(new FileInputStream(script), "UTF-8");
        BufferedReader in = new BufferedReader(reader);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Exception e) {
                out.println("error: " + e);
            }
            pump();
        }
        for (ServiceController<? extends Service> s : services.values()) s.destroy();
    }

    /** What tapping the app's icon does: the launcher activity starts in a new task. */
    void launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setComponent(new ComponentName(app, info.activityInfo.name));
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(launcher, -1);
        pump();
    }

    void command(String line) throws Exception {
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "screen":
                screen();
                break;
            case "click":
                if (w.length > 2) {
                    View v = nth(window(), top().getResources().getIdentifier(w[1], "id", top().getPackageName()), new int[]{Integer.parseInt(w[2])});
                    if (v == null) throw new IllegalArgumentException("no " + w[1] + " number " + w[2] + " on the screen");
                    press(v);
                } else {
                    click(find(w[1]));
                }
                break;
            case "tap":
                tap(line.substring(4).trim());
                break;
            case "launch":
                launchApp();
                break;
            case "type":
                ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "album":
                album(line.substring(6).trim());
                break;
            case "photo":
                if (asked == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
                    throw new IllegalStateException("the camera is not open");
                }
                // The camera writes its picture to the file that the app named.
                Files.copy(Paths.get(line.substring(6).trim()), Paths.get(((android.net.Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                answer(Activity.RESULT_OK);
                break;
            case "back":
                if (asked != null) {
                    answer(Activity.RESULT_CANCELED);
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
            default:
                out.println("unknown command: " + w[0]);
        }
    }

    /** Runs the main looper and lets the app's background threads work, about ms of time for both. */
    void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            pump();
        }
    }

    /** Does what Android's activity manager would: starts what was started, finishes what finished. */
    void pump() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            reportToasts();
            boolean changed = false;
            ShadowActivity any = stack.isEmpty() ? null : shadowOf(top());
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            if (any != null) {
                for (ShadowActivity.IntentForResult r; (r = any.getNextStartedActivityForResult()) != null; ) started.add(r);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult r : started) {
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
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    finish(c, i == stack.size() - 1);
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    @SuppressWarnings("unchecked")
    void launch(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            // An activity outside the app (the camera): the user's part, see photo.
            out.println("asks for " + intent.getAction());
            if (requestCode >= 0) {
                asked = new ShadowActivity.IntentForResult(intent, requestCode, null);
                askedBy = top();
            }
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity below = stack.isEmpty() ? null : top();
            if (below != null && !below.isFinishing()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, copy(intent));
            stack.add(c);
            c.setup();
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
            c.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            out.println("no service " + name);
        }
    }

    void finish(ActivityController<? extends Activity> c, boolean wasTop) {
        Activity a = c.get();
        stack.remove(c);
        c.pause().stop().destroy();
        Integer code = requestCodes.remove(a);
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> next = stack.get(stack.size() - 1);
            if (code != null) {
                shadowOf(next.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), copy(shadowOf(a).getResultIntent()));
            }
            next.restart().resume();
        }
        out.println("finished " + a.getClass().getSimpleName());
    }

    /**
     * Robolectric's native graphics look up what they need the first time a picture is written and read; the app
     * reads its pictures on background threads (thumbnails, pictures it sends), where that first look-up can abort
     * or hang the JVM. So one picture is written and read here first, on the main thread.
     */
    static void warmUpPictures() throws Exception {
        java.io.File f = java.io.File.createTempFile("picture", ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(f.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        android.graphics.BitmapFactory.decodeFile(f.getPath(), options);
        f.delete();
    }

    /** The outside activity returns to the one that asked. */
    void answer(int resultCode) {
        Intent request = asked.intent;
        asked = null;
        shadowOf(askedBy).receiveResult(request, resultCode, null);
    }

    /** Saves the picture file to the device's album (DCIM/Camera), as a camera app would. */
    void album(String file) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, Paths.get(file).getFileName().toString());
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        android.database.Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        Files.createDirectories(Paths.get(c.getString(0)).getParent());
        Files.copy(Paths.get(file), Paths.get(c.getString(0)));
        out.println("saved " + file + " to the album as " + c.getString(0));
        c.close();
    }

    /** Intents cross from one activity to another as copies (Android parcels them), not as the same objects. */
    static Intent copy(Intent intent) {
        if (intent == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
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
        if (shown > toastsSeen) {
            toastsSeen = shown;
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The window on top: a showing dialog, else the top activity's. */
    View window() {
        if (popup() != null) return popup().getContentView();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    View find(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        View v = window().findViewById(id);
        if (v == null) v = a.getWindow().getDecorView().findViewById(id);
        if (v == null || !v.isShown()) throw new IllegalArgumentException(idName + " is not on the screen");
        return v;
    }

    void click(View v) {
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
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners() && row.isClickable()) {
                row.performClick();
                return;
            }
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        click(v);
    }

    /** The n-th shown view with that id, in the order that screen prints them (n counts down in left[0]). */
    View nth(View v, int id, int[] left) {
        if (!v.isShown()) return null;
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

    /** A drop-down (PopupWindow) showing over the screen, or null. */
    static android.widget.PopupWindow popup() {
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    void screen() {
        out.println("screen: " + top().getClass().getName());
        if (popup() != null) {
            out.println("drop-down:");
            print(popup().getContentView(), "  ");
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
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        String text = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            text = t != null && t.length() > 0 ? "\"" + t + "\"" : hint != null ? "(hint \"" + hint + "\")" : null;
        }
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
