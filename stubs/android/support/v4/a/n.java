package android.support.v4.a;

import android.app.FragmentManager;

/** Stand-in for the support library's FragmentManager, handing on to the platform one. */
public final class n {
    final FragmentManager fragmentManager;

    public n(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Begins a transaction. */
    public s a() {
        return new s(fragmentManager.beginTransaction());
    }
}
