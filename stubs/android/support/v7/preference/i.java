package android.support.v7.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/** Stand-in for the support library's PreferenceManager, on the platform one. */
public class i extends PreferenceManager {
    /** The current screen. */
    public PreferenceScreen c_3;

    public i(Activity activity) {
        super(activity, 100);
    }

    /** Inflates the XML resource into the given screen, or into a new one if it is null. */
    public PreferenceScreen a(Context context, int resId, PreferenceScreen root) {
        android.preference.PreferenceScreen screen =
                inflateFromResource(context, resId, root == null ? null : root.screen);
        return root != null ? root : new PreferenceScreen(screen);
    }
}
