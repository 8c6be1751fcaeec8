/*
 * Answers incoming SMS with an automatic reply and posts a notification for each reply sent.
 * onReceive decodes the PDUs, skips senders already in the static sentNumbers, looks the sender up
 * in contacts and, for a contact, reads its reply row from BtSmsReplyContentProvider.
 * sendAutoReply picks the text, sends it, records the sender and notifies. sentNumbers and
 * notificationId are shared by all instances and cleared only by resetState(), so a number is
 * answered at most once until then.
 */
package com.seltevel.bluetoothsmsreply.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.a.aa;
import android.support.v4.a.ai;
import android.support.v4.a.z;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.seltevel.bluetoothsmsreply.HomeActivity;
import com.seltevel.bluetoothsmsreply.R;
import com.seltevel.bluetoothsmsreply.model.list.ContactRecord;
import com.seltevel.bluetoothsmsreply.data.model.CustomSmsReply;
import com.seltevel.bluetoothsmsreply.content.BtSmsReplyContentProvider;
import com.seltevel.bluetoothsmsreply.util.NotificationContextWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class SmsReceiver extends BroadcastReceiver
{
    /**
     * A sender is added only after a reply went out, so an empty reply text does not stop a later
     * message from the same number being answered.
     */
    private static Set<String> sentNumbers = new HashSet<>();
    private static final String[] contactProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};

    private SharedPreferences preferences;

    /**
     * Incremented before each notify, so the first id is 1 and each reply gets its own
     * notification.
     */
    private static int notificationId = 0;
    private NotificationContextWrapper notificationHelper;

    /**
     * Replaces the set and zeroes the counter, so every number can be answered again and
     * notification ids start from 1.
     */
    public static void resetState()
    {
        sentNumbers = new HashSet<>();
        notificationId = 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Kept in a field because sendAutoReply() reads the default reply from it, so it must be
        // set before any reply is sent.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so numbers that are not in contacts get no reply unless the user turns
        // this off.
        boolean sendOnlyToContacts = this.preferences.getBoolean("PREF_SEND_TO_CONTACTS", true);
        this.notificationHelper = new NotificationContextWrapper(context);

        if (intent.getAction() != null && intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION) &&
                intent.getExtras() != null && intent.getExtras().get("pdus") != null)
        {
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");

            if (pdus != null)
            {
                SmsMessage[] messages = new SmsMessage[pdus.length];

                for (int i=0; i<pdus.length; i++)
                {
                    // Before API 23 the one-argument createFromPdu is used; from API 23 on, the
                    // "format" extra sent with the broadcast is passed along.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);

                    else
                    {
                        String format = (String) intent.getExtras().get("format");
                        messages[i] = SmsMessage.createFromPdu((byte[])pdus[i], format);
                    }
                }

                // Messages are checked one by one. Several PDUs from the same sender get one
                // reply, because the first reply adds the sender to sentNumbers before the next
                // message is checked.
                for (SmsMessage message : messages)
                {
                    String sender = message.getOriginatingAddress();
                    boolean sentPreviously = sentNumbers.contains(sender);
                    ContactRecord contactRecord;

                    if (!sentPreviously)
                    {
                        Cursor contactsCursor = context.getContentResolver()
                                .query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, sender),
                                        contactProjection, null, null, null);

                        contactRecord = null;

                        if (contactsCursor != null)
                        {
                            contactsCursor.moveToFirst();
                            // On an empty cursor isAfterLast() is already true, so contactRecord
                            // stays null. When several contacts match, the last row wins.
                            while (!contactsCursor.isAfterLast())
                            {
                                contactRecord = new ContactRecord();
                                contactRecord.id = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                                contactRecord.displayName = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                                contactsCursor.moveToNext();
                            }
                            contactsCursor.close();
                        }

                        // A known contact is answered only if its row enables auto-reply. A number
                        // not in contacts is answered with the default text only when
                        // PREF_SEND_TO_CONTACTS is false.
                        if (contactRecord != null)
                        {
                            String contactId = contactRecord.id;
                            CustomSmsReply customSmsReply = new CustomSmsReply();

                            // The contact _ID string is parsed to a long and appended to the
                            // provider URI, so each contact has its own reply row.
                            Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(BtSmsReplyContentProvider.CONTENT_URI, Long.parseLong(contactId)), null, null, null, null);
                            if (cursor != null)
                            {
                                cursor.moveToFirst();
                                // Columns are read by position: 0 contact id, 1 enabled, 2 use
                                // default, 3 message. The last row wins, and with no row the
                                // freshly built CustomSmsReply is tested as it is.
                                while (!cursor.isAfterLast())
                                {
                                    customSmsReply = new CustomSmsReply();
                                    customSmsReply.contactId = cursor.getString(0);
                                    customSmsReply.autoReplyEnabled = cursor.getInt(1);
                                    customSmsReply.useDefaultReply = cursor.getInt(2);
                                    customSmsReply.message = cursor.getString(3);
                                    cursor.moveToNext();
                                }
                                cursor.close();
                            }

                            // Only the value 1 enables a reply; any other value sends nothing.
                            if (customSmsReply.autoReplyEnabled == 1)
                                sendAutoReply(sender, customSmsReply, contactRecord, context);
                        }
                        else
                            if (!sendOnlyToContacts)
                                sendAutoReply(sender, null, null, context);
                    }
                }
            }
        }
    }

    /**
     * The custom message is used only when a row exists and its useDefaultReply is not 1.
     * Otherwise the PREF_DEFAULT_SMS_REPLY preference is used, with "" when it is unset.
     */
    private void sendAutoReply(String sender, CustomSmsReply customSmsReply, ContactRecord contact, Context baseContext)
    {
        SmsManager manager = SmsManager.getDefault();

        String replyText;
        if (customSmsReply != null && customSmsReply.useDefaultReply != 1)
            replyText = customSmsReply.message;
        else
            replyText = this.preferences.getString("PREF_DEFAULT_SMS_REPLY", "");

        // A text longer than one SMS is split into several parts, and all of them go out as a
        // single multipart send.
        ArrayList<String> messageParts = manager.divideMessage(replyText);
        // An empty text divides into no parts, so there is no reply to send.
        if (messageParts.isEmpty())
            return;
        manager.sendMultipartTextMessage(sender, null, messageParts, null, null);

        // Recorded only after the send call, so a number that got no reply stays eligible.
        sentNumbers.add(sender);

        String notificationContentTitle, notificationContentText;

        Intent homeActivity = new Intent(baseContext, HomeActivity.class);
        PendingIntent contentIntent;
        ai stackBuilder = ai.a(baseContext);
        stackBuilder.a(new ComponentName(stackBuilder.c, HomeActivity.class));
        stackBuilder.a(homeActivity);

        // For a contact, the notification opens HomeActivity with the contact id as the "id"
        // extra. For an unknown number, it holds an intent that names only this package.
        if (contact != null)
        {
            homeActivity.putExtra("id", contact.id);
            // With no intents in stackBuilder.b there is nothing to build a PendingIntent from, so
            // the method throws.
            if (stackBuilder.b.isEmpty())
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");

            // Only the first intent is copied and flagged, so the flags apply to the task root and
            // leave the stored intent unchanged.
            Intent[] intents = stackBuilder.b.toArray(new Intent[stackBuilder.b.size()]);
            // Flags for the root of the back stack
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            contentIntent = ai.a.a(stackBuilder.c, intents);
            // A contact's title shows the display name; an unknown sender's title shows the raw
            // number instead.
            notificationContentTitle = String.format(baseContext.getString(R.string.notification_content_title), contact.displayName);
            notificationContentText = baseContext.getString(R.string.notification_content_known_contact);
        }
        else
        {
            Intent emptyIntent = new Intent().setPackage(baseContext.getPackageName());
            // From API 23 the PendingIntent is made immutable; before that no flags are passed.
            int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            contentIntent = PendingIntent.getActivity(baseContext, 0, emptyIntent, pendingFlags);
            notificationContentTitle = String.format(baseContext.getString(R.string.notification_content_title), sender);
            notificationContentText  = baseContext.getString(R.string.notification_content_unknown_contact);
        }

        // Posted on the channel with id "com.seltevel.bluetoothsmsreply.SMS_REPLY".
        z.b builder = new z.b(this.notificationHelper.getApplicationContext(), "com.seltevel.bluetoothsmsreply.SMS_REPLY");
        builder.c = z.b.a(notificationContentTitle);
        builder.d = z.b.a(notificationContentText);
        builder.e = contentIntent;
        builder.M.icon = R.drawable.reply_notification;
        builder.h = BitmapFactory.decodeResource(this.notificationHelper.getResources(), R.drawable.auto_reply_app_icon);
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        builder.M.flags |= Notification.FLAG_AUTO_CANCEL;
        // The pre-increment makes the ids 1, 2, 3 and so on, so a new reply never replaces an
        // earlier notification until resetState() sets the counter back to zero.
        this.notificationHelper.getNotificationManager().notify(++notificationId, new aa(builder).a());
    }
}
