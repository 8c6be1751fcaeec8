// Stands in for the support library's TaskStackBuilder (shrunk name ai).
package android.support.v4.a;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * TaskStackBuilder: collects the back stack intents; the parent stack comes from the platform.
 */
public class ai {
    public final ArrayList<Intent> b = new ArrayList<>();
    public final Context c;

    private ai(Context context) {
        c = context;
    }

    public static ai a(Context context) {
        return new ai(context);
    }

    /** Adds the parent activities of the component (manifest parentActivityName), root first. */
    public ai a(ComponentName component) {
        TaskStackBuilder parents = TaskStackBuilder.create(c).addParentStack(component);
        for (int i = 0; i < parents.getIntentCount(); i++)
            b.add(parents.editIntentAt(i));
        return this;
    }

    public ai a(Intent intent) {
        b.add(intent);
        return this;
    }

    /** Makes the pending intent for a back stack. */
    public static class a {
        public static PendingIntent a(Context context, Intent[] intents) {
            return PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
