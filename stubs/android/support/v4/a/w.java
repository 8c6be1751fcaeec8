package android.support.v4.a;

import android.database.Cursor;
import android.support.v4.b.e;

/**
 * Stand-in for the support library's LoaderManager: loads on the calling thread and delivers the
 * data at once.
 */
public final class w {
    /** The loader callbacks. */
    public interface a {
        e a(int id);

        void a(e loader, Object data);

        /** The loader is reset; its data is no longer to be used. */
        void a(e loader);
    }

    private a callbacks;
    private e loader;
    private Object data;

    /** Starts loader 0 and delivers its data. */
    public void a(a callbacks) {
        b();
        this.callbacks = callbacks;
        loader = callbacks.a(0);
        loader.n_2 = 0;
        data = loader.b();
        callbacks.a(loader, data);
    }

    /** Resets the loader and releases its data. */
    void b() {
        if (loader != null) {
            callbacks.a(loader);
            if (data instanceof Cursor) {
                ((Cursor) data).close();
            }
            loader = null;
        }
    }
}
