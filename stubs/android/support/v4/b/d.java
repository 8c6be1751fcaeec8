package android.support.v4.b;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Stand-in for the support library's CursorLoader: queries through the ContentResolver. */
public final class d extends e<Cursor> {
    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String sortOrder;

    public d(Context context, Uri uri, String[] projection, String selection, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.sortOrder = sortOrder;
    }

    @Override
    public Cursor b() {
        // Unlike the library's CursorLoader, this registers no content observer, so changes never
        // trigger a reload.
        return context.getContentResolver().query(uri, projection, selection, null, sortOrder);
    }
}
