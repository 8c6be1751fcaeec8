// Stands in for Glide's RequestOptions (shrunk name g.d).
package com.a.a.g;

import android.graphics.drawable.Drawable;

/**
 * RequestOptions: only the placeholder.
 */
public class d implements Cloneable {
    public Drawable b;

    /** Sets the placeholder. */
    public d a(Drawable drawable) {
        b = drawable;
        return this;
    }

    /** Applies the options that are set in the given ones. */
    public d a(d options) {
        if (options.b != null) {
            b = options.b;
        }
        return this;
    }

    /** A copy of the same subclass. */
    public d a() {
        try {
            return (d) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
