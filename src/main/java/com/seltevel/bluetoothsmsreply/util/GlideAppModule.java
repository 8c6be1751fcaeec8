/*
 * Empty subclass that serves as the app's Glide module class.
 */
package com.seltevel.bluetoothsmsreply.util;

public final class GlideAppModule extends com.a.a.e.a {
}
