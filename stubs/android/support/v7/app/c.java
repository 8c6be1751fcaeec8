package android.support.v7.app;

import android.support.v4.a.i;
import android.support.v4.a.n;

/** Stand-in for the support library's AppCompatActivity, on the platform Activity. */
public class c extends i {
    /** The fragment manager. */
    public n d() {
        return new n(getFragmentManager());
    }
}
