/*
 * Glide request manager whose builders and options are the app's own typed subclasses. Options
 * arriving through a(...) are rewrapped as GlideRequestOptions, and builders are
 * GlideRequestBuilder, so chained placeholder calls stay typed.
 */
package com.seltevel.bluetoothsmsreply.util;

import android.graphics.drawable.Drawable;

import com.a.a.d.h;
import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances.
 */
public final class GlideRequests extends l {

    public GlideRequests(
            e_2 glide, h requestTracker,
            m connectivityMonitor) {
        super(glide, requestTracker, connectivityMonitor);
    }

    @Override
    protected final void a(com.a.a.g.d requestOptions) {
        // Options of another type are copied into a fresh GlideRequestOptions via applyOptions, so
        // stored options are never of the plain base type.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().applyOptions(requestOptions));
        }
    }

    @Override
    public final k a(
            Class resourceClass) {
        // Passes this manager as the builder's request manager.
        return new GlideRequestBuilder<>(a, this, resourceClass);
    }

    @Override
    public final k<Drawable> a(Object object) {
        return loadDrawable(object);
    }

    /**
     * Casting the base result assumes it was made by the a(Class) override above.
     */
    public final GlideRequestBuilder<Drawable> loadDrawable(Object object) {
        return (GlideRequestBuilder<Drawable>) super.a(object);
    }
}
