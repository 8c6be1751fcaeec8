package android.support.v7.preference;

import android.content.SharedPreferences;

/**
 * Stand-in for the support library's PreferenceScreen, around a platform one (which is final, and
 * which the platform inflater makes as the XML root).
 */
public class PreferenceScreen {
    final android.preference.PreferenceScreen screen;

    PreferenceScreen(android.preference.PreferenceScreen screen) {
        this.screen = screen;
    }

    /** The SharedPreferences that the preferences are stored in. */
    public SharedPreferences j() {
        return screen.getSharedPreferences();
    }

    /** Detaches the screen's preferences (each one's onPrepareForRemoval) as it is replaced. */
    public void m() {
        screen.removeAll();
    }
}
