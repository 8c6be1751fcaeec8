// Stands in for Glide's RequestManager (shrunk name l).
package com.a.a;

import android.graphics.drawable.Drawable;

import com.a.a.d.h;
import com.a.a.d.m;
import com.a.a.g.d;

/**
 * RequestManager: keeps the default options and hands out request builders.
 */
public class l {
    protected final e_2 a;
    d b;

    public l(e_2 glide, h requestTracker, m connectivityMonitor) {
        // Tracker and monitor go unused here, unlike Glide.
        a = glide;
        a(new d());
    }

    /** Sets the default options (a copy) that new builders start from. */
    protected void a(d options) {
        b = options.a();
    }

    /** A builder for the given resource class. */
    public <T> k<T> a(Class<T> resourceClass) {
        return new k<>(a, this, resourceClass);
    }

    /** Starts a load of the model as a Drawable. */
    public k<Drawable> a(Object model) {
        return a(Drawable.class).a(model);
    }
}
