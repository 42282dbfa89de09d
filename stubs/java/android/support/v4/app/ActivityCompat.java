// Stand-in for support-v4 23+ ActivityCompat (shadows r7's, which has no requestPermissions): only the members the app calls.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
