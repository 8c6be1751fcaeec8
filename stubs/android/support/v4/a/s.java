package android.support.v4.a;

import android.app.FragmentTransaction;

/** Stand-in for the support library's FragmentTransaction, handing on to the platform one. */
public final class s {
    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment to the activity's content view. */
    public s a(h fragment) {
        transaction.add(android.R.id.content, fragment);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }
}
