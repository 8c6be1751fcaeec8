// Stands in for the phone's contacts provider (authority com.android.contacts), which
// Robolectric lacks. Serves, from rows the caller inserts, Contacts.CONTENT_URI, one contact by
// id, and PhoneLookup.CONTENT_FILTER_URI/number.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.util.List;

/**
 * Contacts in an in-memory SQLite table, so callers' selections and sort orders apply as given.
 */
public final class ContactsProvider extends ContentProvider {
    private static final String TABLE = "contacts";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + Contacts._ID + " INTEGER PRIMARY KEY, "
                + Contacts.DISPLAY_NAME + " TEXT, " + Contacts.PHOTO_URI + " TEXT, "
                + Contacts.HAS_PHONE_NUMBER + " INTEGER, " + Contacts.IN_VISIBLE_GROUP
                + " INTEGER, " + PhoneLookup.NUMBER + " TEXT)");
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, String selection,
            String[] selectionArgs, final String sortOrder) {
        final List<String> path = uri.getPathSegments();
        // Phone lookup here needs the stored number to match the path exactly, unlike the platform
        // provider, which compares phone numbers loosely.
        if (path.size() > 1) {
            // contacts/<id> or phone_lookup/<number>
            selection = (uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI.toString())
                    ? PhoneLookup.NUMBER : Contacts._ID) + " = ?";
            selectionArgs = new String[] {path.get(1)};
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        // Updates always throw in this stub, unlike the platform provider, which supports them.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(final Uri uri) {
        // This stub gives no MIME type, unlike the platform provider, which returns one such as
        // Contacts.CONTENT_TYPE.
        return null;
    }
}
