package android.support.v4.b;

/** Stand-in for the support library's Loader. */
public abstract class e<D> {
    /** The loader's id. */
    public int n_2;

    /** Loads the data. */
    public abstract D b();
}
