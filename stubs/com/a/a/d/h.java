// Stands in for Glide's RequestTracker (shrunk name d.h).
package com.a.a.d;

/**
 * RequestTracker: loads here finish at once, so there is nothing to track.
 */
public class h {
}
