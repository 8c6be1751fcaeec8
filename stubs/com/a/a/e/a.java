// Stands in for Glide's AppGlideModule (shrunk name e.a).
package com.a.a.e;

/**
 * AppGlideModule: the app's module base; nothing to configure here.
 */
public abstract class a {
}
