// Stands in for the support library's NotificationCompatBuilder (shrunk name aa).
package android.support.v4.a;

import android.app.Notification;

/**
 * Builds a z.b into a notification with the platform Notification.Builder.
 */
public class aa {
    private final z.b b;

    public aa(z.b builder) {
        b = builder;
    }

    /**
     * Only these fields are copied, unlike the library's builder, which also copies priority,
     * actions, style and more.
     */
    public Notification a() {
        return new Notification.Builder(b.a, b.b).setWhen(b.M.when).setSmallIcon(b.M.icon)
                .setContentTitle(b.c).setContentText(b.d).setContentIntent(b.e).setLargeIcon(b.h)
                .setAutoCancel((b.M.flags & Notification.FLAG_AUTO_CANCEL) != 0).build();
    }
}
