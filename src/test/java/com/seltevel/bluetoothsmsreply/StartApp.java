/*
 * Test helpers and a runnable entry point that launch HomeActivity under Robolectric. start builds
 * contacts from a system property, launches the activity, grants the permissions, reports them
 * back through onRequestPermissionsResult and then prints the visible screen as text. The other
 * tests use home, idle, installContactsProvider and addContact to reach the same state, with
 * permissions granted before launch.
 */
package com.seltevel.bluetoothsmsreply;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the phone would: HomeActivity with the contacts given as
 * -Dcontacts="Name=number,...", the permissions granted on the system's dialog, then prints the
 * screen. Run with: mvn -q test -Dtest=StartApp -Dcontacts="Alice=+15550101,Bob=+15550102"
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Granted together by start and home; start reports them back with one result per entry.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS};

    @Test
    public void start() {
        installContactsProvider();
        // An unset property gives an empty string, and empty entries from it or from doubled
        // commas are skipped.
        for (String contact : System.getProperty("contacts", "").split(",")) {
            if (!contact.isEmpty()) {
                // The limit of 2 keeps any further '=' inside the number; "Dave" alone gives no
                // number and so a contact without a phone.
                String[] nameAndNumber = contact.split("=", 2);
                addContact(nameAndNumber[0], nameAndNumber.length > 1 ? nameAndNumber[1] : null, null);
            }
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // 9010 is the request code that the activity's permission requests use; new int[3] is all
        // zeros, which is PERMISSION_GRANTED for each of the three permissions.
        activity.onRequestPermissionsResult(9010, PERMISSIONS, new int[3]);
        idle();
        print(activity.getWindow().getDecorView());
    }

    /** Starts HomeActivity with the permissions granted, and lets its screen settle. */
    static ActivityController<HomeActivity> home(Intent intent) {
        // Granted before the activity is built, so it starts with the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return home;
    }

    static void idle() {
        // Runs everything queued on the main looper, so posted work and broadcasts take effect
        // before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the contacts stand-in, as the phone has its contacts provider. */
    static void installContactsProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registered under ContactsContract.AUTHORITY, so resolver calls on contacts URIs reach
        // this provider.
        Robolectric.buildContentProvider(ContactsProvider.class).create(info);
    }

    /** Puts a contact into the contacts stand-in; a null number makes one without a phone. */
    static long addContact(String name, String number, String photoUri) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.PHOTO_URI, photoUri);
        values.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, number == null ? 0 : 1);
        values.put(ContactsContract.Contacts.IN_VISIBLE_GROUP, 1);
        values.put(ContactsContract.PhoneLookup.NUMBER, number);
        // The id is the last path segment of the inserted row's URI.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, values));
    }

    private static void print(View view) {
        // Returning here also skips the hidden view's children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CompoundButton is itself a TextView, so it is tested first and prints as "[on] label"
        // instead of only its text.
        if (view instanceof CompoundButton) {
            System.out.println("[" + (((CompoundButton) view).isChecked() ? "on" : "off") + "] "
                    + ((CompoundButton) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
