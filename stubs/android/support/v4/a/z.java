// Stands in for the support library's NotificationCompat (shrunk name z).
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * NotificationCompat: only its builder is used.
 */
public class z {
    /**
     * NotificationCompat.Builder: fields that aa turns into a platform notification.
     */
    public static class b {
        final Context a;
        final String b;
        public CharSequence c;
        public CharSequence d;
        public PendingIntent e;
        public Bitmap h;
        public Notification M = new Notification();

        public b(Context context, String channelId) {
            a = context;
            b = channelId;
            M.when = System.currentTimeMillis();
        }

        /** Limits a text to 5120 characters. */
        public static CharSequence a(CharSequence cs) {
            return cs != null && cs.length() > 5120 ? cs.subSequence(0, 5120) : cs;
        }
    }
}
