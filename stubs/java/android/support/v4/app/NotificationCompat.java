// Stand-in for support-v4 23+ NotificationCompat (shadows r7's, whose Builder has no build()): builds through android.app.Notification.Builder; only the members the app calls.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context) {
            b = new Notification.Builder(context);
        }

        public Builder setContent(RemoteViews views) { b.setContent(views); return this; }
        public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }
        public Builder setTicker(CharSequence ticker) { b.setTicker(ticker); return this; }
        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
        public Builder setLargeIcon(Bitmap icon) { b.setLargeIcon(icon); return this; }
        public Builder setAutoCancel(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }
        public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }
        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) { b.setFullScreenIntent(intent, highPriority); return this; }
        public Builder setDefaults(int defaults) { b.setDefaults(defaults); return this; }
        public Builder setPriority(int priority) { b.setPriority(priority); return this; }
        /**
         * Calls go straight to the platform builder with no API-level check, unlike the support
         * builder, which skips what the device's Android lacks; setCategory and setVisibility need
         * API 21 here.
         */
        public Builder setCategory(String category) { b.setCategory(category); return this; }
        public Builder setVisibility(int visibility) { b.setVisibility(visibility); return this; }

        public Notification build() {
            return b.build();
        }
    }
}
