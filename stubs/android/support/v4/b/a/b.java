package android.support.v4.b.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Stand-in for the support library's ResourcesCompat. */
public final class b {
    /** Gets a drawable. */
    public static Drawable a(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
