// Stands in for the ad service's listener (not rebuilt here).
package com.google.android.gms.ads;

/**
 * Hears the outcome of an ad load.
 */
public abstract class AdListener {
    /** The load failed with the given error code (2: network error). */
    public void a(final int errorCode) {
    }
}
