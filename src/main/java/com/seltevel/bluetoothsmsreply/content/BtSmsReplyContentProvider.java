/*
 * Exposes the CUSTOM_SMS table through a content URI. A URI with a contact ID appended after
 * CONTENT_URI narrows query to that row. query on the bare CONTENT_URI passes the caller's
 * selection through unchanged. update and delete always take the ID from the URI and ignore the
 * caller's selection, while insert reads the ID from the values.
 */
package com.seltevel.bluetoothsmsreply.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves each contact's reply settings; a row is addressed by its contact ID appended to
 * CONTENT_URI.
 */
public final class BtSmsReplyContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.seltevel.bluetoothsmsreply.provider/custom_sms");
    private static final String BY_ID = "CONTACT_ID = ?";

    private BtSmsReplyDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new BtSmsReplyDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, String selection,
            String[] selectionArgs, final String sortOrder) {
        // CONTENT_URI has one path segment, custom_sms. A second segment, as in custom_sms/2, is
        // taken as the contact ID and replaces any selection the caller passed.
        if (uri.getPathSegments().size() > 1) {
            selection = BY_ID;
            selectionArgs = id(uri);
        }
        return helper.getReadableDatabase().query(BtSmsReplyDatabaseHelper.TABLE, projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        helper.getWritableDatabase().insert(BtSmsReplyDatabaseHelper.TABLE, null, values);
        // The returned URI is built from the CONTACT_ID value that was inserted, not from the row
        // ID that SQLite's insert returns.
        return Uri.withAppendedPath(CONTENT_URI, values.getAsString("CONTACT_ID"));
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        // On the bare CONTENT_URI the last segment is custom_sms, so only a row whose CONTACT_ID
        // equals that text would match.
        return helper.getWritableDatabase().update(BtSmsReplyDatabaseHelper.TABLE, values, BY_ID,
                id(uri));
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return helper.getWritableDatabase().delete(BtSmsReplyDatabaseHelper.TABLE, BY_ID, id(uri));
    }

    @Override
    public String getType(final Uri uri) {
        // Neither URI form declares a MIME type.
        return null;
    }

    private static String[] id(final Uri uri) {
        return new String[] {uri.getLastPathSegment()};
    }
}
