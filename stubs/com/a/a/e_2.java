// Stands in for Glide's Glide (shrunk name e_2).
package com.a.a;

import android.content.Context;

/**
 * Glide: holds the context whose ContentResolver the requests load through.
 */
public class e_2 {
    final Context a;

    public e_2(Context context) {
        a = context;
    }
}
