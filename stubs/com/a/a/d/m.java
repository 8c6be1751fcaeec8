// Stands in for Glide's ConnectivityMonitor (shrunk name d.m).
package com.a.a.d;

/**
 * ConnectivityMonitor: loads here are local, so there is nothing to monitor.
 */
public class m {
}
