package android.support.v4.b;

import android.content.Context;

/** Stand-in for the support library's ContextCompat. */
public final class c {
    /** Checks a permission. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
