// Stand-in for appcompat-v7 NotificationCompat: its Builder is the support-v4 one (stubs/java android/support/v4/app); only the members the app calls.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
