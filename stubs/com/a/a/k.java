// Stands in for Glide's RequestBuilder (shrunk name k).
package com.a.a;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.a.a.g.d;

import java.io.InputStream;

/**
 * RequestBuilder: loads the image at the model URI synchronously through the ContentResolver.
 */
public class k<T> implements Cloneable {
    private final e_2 a;
    protected d b;
    private Object c;

    public k(e_2 glide, l requestManager, Class<T> transcodeClass) {
        a = glide;
        b = requestManager.b.a();
    }

    /** The current options. */
    protected d a() {
        return b;
    }

    /** A copy of this builder (same subclass) with its own options. */
    protected k<T> b() {
        try {
            @SuppressWarnings("unchecked")
            k<T> copy = (k<T>) super.clone();
            copy.b = b.a();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the model (a URI) to load. */
    public k<T> a(Object model) {
        c = model;
        return this;
    }

    /** Shows the placeholder, then the loaded image if there is one. */
    public void a(ImageView view) {
        view.setImageDrawable(b.b);
        if (c == null) {
            return;
        }
        // Loads synchronously on the calling thread, unlike Glide, which decodes in the
        // background.
        try (InputStream in = a.a.getContentResolver().openInputStream(Uri.parse(c.toString()))) {
            Drawable image = Drawable.createFromStream(in, null);
            if (image != null) {
                view.setImageDrawable(image);
            }
        } catch (Exception e) {
            // No photo: the placeholder stays.
        }
    }
}
