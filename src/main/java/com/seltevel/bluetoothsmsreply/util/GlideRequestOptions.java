/*
 * Option type for Glide requests that keeps its own type through chained calls. The inherited
 * a(...) methods route to the typed methods below, which cast the base result back to
 * GlideRequestOptions.
 */
package com.seltevel.bluetoothsmsreply.util;

import android.graphics.drawable.Drawable;

/**
 * Request options that keep their own type when options are chained.
 */
public final class GlideRequestOptions extends com.a.a.g.d implements Cloneable {

    /**
     * Forwarding here means callers of either name get the same typed result.
     */
    @Override
    public final com.a.a.g.d a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public final com.a.a.g.d a(com.a.a.g.d options) {
        return applyOptions(options);
    }

    /**
     * The cast assumes the base call returns a GlideRequestOptions; if it does not, this throws
     * ClassCastException.
     */
    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    public final GlideRequestOptions applyOptions(com.a.a.g.d options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public final Object clone() {
        return super.a();
    }
}
