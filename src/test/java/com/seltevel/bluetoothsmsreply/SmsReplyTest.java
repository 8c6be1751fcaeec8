/*
 * Tests automatic SMS replies end to end. Each test starts with three contacts whose reply rows
 * differ, the status switch turned on, and a default reply of "Driving". sms builds a raw incoming
 * PDU, broadcasts it as SMS_RECEIVED, and reads back what the shadow SmsManager last sent, so a
 * null result means no reply went out. toggle clicks the switch and runs the SmsReplyService
 * lifecycle by hand through a controller, because Robolectric only records service starts and
 * stops.
 */
package com.seltevel.bluetoothsmsreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.seltevel.bluetoothsmsreply.StartApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.CompoundButton;

import com.android.internal.telephony.ISms;
import com.seltevel.bluetoothsmsreply.content.BtSmsReplyContentProvider;
import com.seltevel.bluetoothsmsreply.receiver.SmsReceiver;
import com.seltevel.bluetoothsmsreply.service.SmsReplyService;

import java.util.HexFormat;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager.TextMultipartParams;

/** Automatic replies to SMS_RECEIVED broadcasts while the status switch runs SmsReplyService. */
@RunWith(RobolectricTestRunner.class)
public class SmsReplyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CompoundButton statusSwitch;
    private ServiceController<SmsReplyService> service;
    private ShadowNotificationManager notifications;
    /**
     * Alice's contact id; the notification's HomeActivity intent must carry it as the "id" extra.
     */
    private long alice;

    @Before
    public void setUp() {
        // Clears SmsReceiver's state first so nothing from an earlier test affects who gets
        // answered.
        SmsReceiver.resetState();
        // The phone's SMS service, asked for the subscription by SmsManager.divideMessage
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        StartApp.installContactsProvider();
        alice = StartApp.addContact("Alice", "+15550101", null);
        long bob = StartApp.addContact("Bob", "+15550102", null);
        long carol = StartApp.addContact("Carol", "+15550103", null);
        HomeActivity activity = StartApp.home(null).get();
        statusSwitch = activity.findViewById(R.id.app_status_btn);
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PREF_DEFAULT_SMS_REPLY", "Driving").apply();
        // Alice is active with the default reply, Bob is active with his own message, and Carol is
        // inactive.
        row(alice, 1, 1, null);
        row(bob, 1, 0, "Call you later");
        row(carol, 0, 1, null);
        // Starts the service, so each test begins with replies switched on.
        toggle();
    }

    @After
    public void tearDown() {
        // Only a running service still needs its controller destroyed; when toggle stopped it,
        // toggle already destroyed it.
        if (SmsReplyService.isRunning()) {
            service.destroy();
        }
    }

    @Test
    public void answersEachContactOnceWhileServiceRuns() {
        assertEquals("+15550101:Driving", sms("+15550101"));
        Notification n = notifications.getNotification(1);
        assertEquals("Auto reply sent to Alice", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        Intent home = opened[opened.length - 1];
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(String.valueOf(alice), home.getStringExtra("id"));
        // A second message from the same contact gets no reply while the service keeps running.
        assertNull(sms("+15550101"));

        toggle();
        // While the service is stopped, even an active contact such as Bob gets no reply.
        assertNull(sms("+15550102"));
        toggle();
        // After a restart Alice is answered again, so the record of who was answered does not last
        // across the stop.
        assertEquals("+15550101:Driving", sms("+15550101"));
    }

    @Test
    public void replyFollowsContactRowAndSendToContactsSetting() {
        // Bob's row has DEFAULT_SMS 0, so his own MESSAGE is sent instead of the default text.
        assertEquals("+15550102:Call you later", sms("+15550102"));
        assertNull(sms("+15550103"));
        // An unknown number gets no reply while the send-to-contacts setting is still unwritten.
        assertNull(sms("+15550199"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("PREF_SEND_TO_CONTACTS", false).apply();
        // With send-to-contacts off, an unknown number gets the default text, and its notification
        // is titled with the number because there is no contact name.
        assertEquals("+15550199:Driving", sms("+15550199"));
        assertEquals(2, notifications.size());
        assertEquals("Auto reply sent to +15550199",
                notifications.getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_DEFAULT_SMS_REPLY", "").apply();
        // An empty default reply sends nothing and posts no notification, so the count stays at 2.
        assertNull(sms("+15550198"));
        assertEquals(2, notifications.size());
    }

    private void row(long id, int active, int defaultSms, String message) {
        ContentValues values = new ContentValues();
        values.put("ACTIVE", active);
        values.put("DEFAULT_SMS", defaultSms);
        values.put("MESSAGE", message);
        // Exactly one row must match the contact id, so setUp fails if the app has no row for that
        // contact.
        assertEquals(1, app.getContentResolver().update(
                ContentUris.withAppendedId(BtSmsReplyContentProvider.CONTENT_URI, id), values, null, null));
    }

    private void toggle() {
        // Read before the click, because the click changes the state that decides which branch
        // runs.
        boolean running = SmsReplyService.isRunning();
        statusSwitch.performClick();
        if (running) {
            assertEquals(SmsReplyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
        } else {
            // Robolectric only records the startService call, so the service is built from that
            // intent and created here.
            service = Robolectric.buildService(SmsReplyService.class, shadowOf(app).getNextStartedService()).create();
        }
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must report the new state: 1 after starting and 0 after stopping; -1
        // means the extra was missing.
        assertEquals(running ? 0 : 1, sent.get(sent.size() - 1).getIntExtra("EXTRA_STATE", -1));
    }

    /** Delivers an SMS-DELIVER PDU from an 8-digit +number; returns "to:text" of the reply or null. */
    private String sms(String from) {
        StringBuilder hex = new StringBuilder("00040891");
        // Digits after the '+' are taken in pairs, each pair swapped: +15550101 gives 51551010. An
        // odd number of digits would read past the end, which is why the number must have 8
        // digits.
        for (int i = 1; i < from.length(); i += 2) {
            hex.append(from.charAt(i + 1)).append(from.charAt(i));
        }
        hex.append("00005210102100000000");
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp")
                .putExtra("pdus", new Object[] {HexFormat.of().parseHex(hex)}));
        idle();
        TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // Cleared so the next call returns null unless a new reply is sent.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        return sent == null ? null : sent.getDestinationAddress() + ":" + String.join("", sent.getParts());
    }
}
