package com.seltevel.bluetoothsmsreply.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that holds each contact's reply settings.
 */
public final class BtSmsReplyDatabaseHelper extends SQLiteOpenHelper {
    /**
     * One row per contact, since CONTACT_ID is UNIQUE.
     */
    static final String TABLE = "CUSTOM_SMS";

    public BtSmsReplyDatabaseHelper(final Context context) {
        // Schema version 1. Raising it runs onUpgrade, which leaves the table unchanged.
        super(context, "bt_sms_reply.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // SmsReceiver reads the columns by position, so keep this order.
        db.execSQL("CREATE TABLE " + TABLE + " (CONTACT_ID TEXT UNIQUE, ACTIVE INTEGER,"
                + " DEFAULT_SMS INTEGER, MESSAGE TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
