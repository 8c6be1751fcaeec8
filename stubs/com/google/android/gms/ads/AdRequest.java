// Stands in for the ad service's request (not rebuilt here).
package com.google.android.gms.ads;

/**
 * An ad request, made by its {@link Builder}.
 */
public final class AdRequest {
    /** Builds a request. */
    public static final class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
