// Stands in for the ad service's banner view (not rebuilt here). No ad server is reachable, so every
// load fails with error code 2 (network error).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner view for layouts; {@link #state} holds the last lifecycle call that reached it.
 */
public class AdView extends View {
    /** "resumed", "paused" or "destroyed"; null before any of them. */
    public String state;
    private AdListener listener;

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(final AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: the failure reaches the listener on the main thread, as a network error. */
    public void a(final AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(2));
    }

    public void a() {
        state = "resumed";
    }

    public void b() {
        state = "paused";
    }

    public void c() {
        state = "destroyed";
    }
}
