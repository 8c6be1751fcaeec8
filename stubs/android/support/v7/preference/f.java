package android.support.v7.preference;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Stand-in for the support library's PreferenceFragmentCompat: shows the current screen of its
 * preference manager in a ListView.
 */
public abstract class f extends h {
    /** The preference manager. */
    public i a_5;
    /** The context the preferences are made in. */
    public Context d_3;
    /** Whether a screen has been set. */
    public boolean b_3;
    /** Whether the view has been made. */
    public boolean c_3;
    /** Message 1 binds the current screen into the list. */
    public final Handler e = new Handler(Looper.getMainLooper(), msg -> {
        bind();
        return true;
    });
    private ListView list;

    /** Adds the preferences, on create. */
    public abstract void c();

    @Override
    public void a(Bundle savedInstanceState) {
        d_3 = h();
        a_5 = new i(h());
        c();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        // A ListView is used here, where the library's fragment shows its preferences in a
        // RecyclerView.
        list = new ListView(d_3);
        c_3 = true;
        if (b_3) {
            bind();
        }
        return list;
    }

    private void bind() {
        S().screen.bind(list);
    }

    /** The current screen. */
    public final PreferenceScreen S() {
        return a_5.c_3;
    }

    /** Finds the preference with the key. */
    public final Preference a(String key) {
        return S().screen.findPreference(key);
    }
}
