/*
 * Robolectric tests for HomeActivity's contact list, run against the contacts provider that
 * StartApp installs and the app's own reply provider. Each test starts from the four contacts
 * added in addContacts. rows flattens the list, as the adapter renders it, into strings. stored
 * flattens the reply table into one string. With these helpers, a single assertEquals can compare
 * the whole screen or the whole table.
 */
package com.seltevel.bluetoothsmsreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seltevel.bluetoothsmsreply.StartApp.home;
import static com.seltevel.bluetoothsmsreply.StartApp.idle;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.seltevel.bluetoothsmsreply.content.BtSmsReplyContentProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void addContacts() throws Exception {
        // Clears billing state first, so an ownership marked by an earlier test does not unlock
        // custom replies here.
        BillingService.reset();
        StartApp.installContactsProvider();
        File photo = File.createTempFile("bob", ".png");
        photo.deleteOnExit();
        // A real 5x5 PNG, so Bob's loaded photo reports width 5 and can be told apart from the
        // placeholder's 48.
        ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Contacts get IDs in the order they are added: Bob 1, alice 2, Carl 3, Dora 4.
        StartApp.addContact("Bob", "+15550102", "file://" + photo);
        // The lowercase name checks that sorting ignores case: alice is listed under "A", ahead of
        // Bob.
        StartApp.addContact("alice", "+15550101", null);
        StartApp.addContact("Carl", "+15550103", null);
        // Dora has no phone number, and the expected rows below never include her.
        StartApp.addContact("Dora", null, null);
    }

    static AlertDialog open(HomeActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.customSmsListView)).performItemClick(null, position, 0);
        // Lets the click's work finish so the dialog exists before the latest one is read.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // Each row's text; a contact's is followed by the width of the picture beside it
    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for every position,
            // whatever ListView has laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Header rows are bare TextViews. Contact rows are containers, so their name and photo
            // are looked up by ID.
            rows.add(row instanceof TextView ? text(row) : text(row.findViewById(R.id.contactName)) + " "
                    + ((ImageView) row.findViewById(R.id.contactPhoto)).getDrawable().getIntrinsicWidth());
        }
        return rows;
    }

    private String stored() {
        StringBuilder s = new StringBuilder();
        // Sorting by CONTACT_ID makes the string independent of insert order. Columns are read by
        // position as CONTACT_ID, ACTIVE, DEFAULT_SMS and MESSAGE.
        try (Cursor c = resolver.query(BtSmsReplyContentProvider.CONTENT_URI, null, null, null, "CONTACT_ID")) {
            while (c.moveToNext()) {
                // A null MESSAGE prints as "null", while a saved empty message prints nothing, as
                // in "2 1 1 ;".
                s.append(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getString(3) + ";");
            }
        }
        return s.toString();
    }

    @Test
    public void listsContactsUnderLettersAndSavesAReply() {
        HomeActivity activity = home(null).get();
        // Dora is absent. Headers are uppercase even for alice, and only Bob shows his photo's
        // width.
        assertEquals(List.of("A", "alice 48", "B", "Bob 5", "C", "Carl 48"), rows(activity.findViewById(R.id.customSmsListView)));
        // Loading the list stores one row per listed contact, with ACTIVE 0, DEFAULT_SMS 1 and no
        // message.
        assertEquals("1 0 1 null;2 0 1 null;3 0 1 null;", stored());

        AlertDialog dialog = open(activity, 1);
        assertEquals("alice", text(dialog.findViewById(R.id.displayName)));
        // Turning the reply on for alice (ID 2) and confirming changes only her row, to ACTIVE 1
        // with an empty message.
        dialog.findViewById(R.id.replyStatus).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 0 1 null;2 1 1 ;3 0 1 null;", stored());
    }

    @Test
    public void nextLoadSortsHeadersFirstAndSyncsRows() {
        home(null);
        ContentValues active = new ContentValues();
        active.put("ACTIVE", 1);
        // Changes the stored row for ID 2 through the provider's ID URI, then removes Carl (3) and
        // adds c (5) and bea (6) before the next load.
        resolver.update(Uri.withAppendedPath(BtSmsReplyContentProvider.CONTENT_URI, "2"), active, null, null);
        resolver.delete(Contacts.CONTENT_URI, Contacts._ID + " = ?", new String[] {"3"});
        StartApp.addContact("c", "+15550105", null);
        StartApp.addContact("bea", "+15550106", null);
        ListView list = home(null).get().findViewById(R.id.customSmsListView);
        // bea sorts before Bob regardless of case, and lowercase c still gets the uppercase "C"
        // header.
        assertEquals(List.of("A", "alice 48", "B", "bea 48", "Bob 5", "C", "c 48"), rows(list));
        // Row 3 is gone and rows 5 and 6 appear with defaults, while row 2 keeps its ACTIVE 1. The
        // load adds and removes rows without resetting the existing ones.
        assertEquals("1 0 1 null;2 1 1 null;5 0 1 null;6 0 1 null;", stored());
    }

    @Test
    public void customReplyNeedsAMessage() {
        // Owning custom_replies before start enables the default-reply switch and the message
        // field in the dialog.
        BillingService.markOwned("custom_replies", "inapp");
        HomeActivity activity = home(null).get();
        // Both saves make the same clicks. The empty message is refused and leaves the table
        // unchanged; the second save stores ACTIVE 1, DEFAULT_SMS 0 and the text.
        String[][] saves = {{"", "1 0 1 null;2 0 1 null;3 0 1 null;"},
                {"On the road", "1 0 1 null;2 1 0 On the road;3 0 1 null;"}};
        for (String[] save : saves) {
            AlertDialog dialog = open(activity, 1);
            dialog.findViewById(R.id.replyStatus).performClick();
            dialog.findViewById(R.id.defaultReply).performClick();
            ((TextView) dialog.findViewById(R.id.customSms)).setText(save[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(save[1], stored());
        }
        // Exactly one toast, from the refused empty save.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.dialog_validation_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationExtraScrollsToTheContactAndOpensHisDialogOnce() {
        // ID 3 is Carl, at position 5 (A, alice, B, Bob, C, Carl), so the list must scroll down to
        // show him last.
        ActivityController<HomeActivity> home = home(new Intent().putExtra("id", "3"));
        ListView list = home.get().findViewById(R.id.customSmsListView);
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(5, list.getLastVisiblePosition());
        // A second pause and resume must not open his dialog again.
        home.pause().resume();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Carl", text(ShadowDialog.getLatestDialog().findViewById(R.id.displayName)));
    }

    @Test
    public void extraOfAnUnlistedContactAndANamelessContactLeaveTheListWorking() {
        // Added fifth with a phone number but no name, so it is listed.
        StartApp.addContact(null, "+15550104", null);
        // ID 4 is Dora, who has no phone number and is not listed, so no dialog may be left
        // showing.
        ListView list = home(new Intent().putExtra("id", "4")).get().findViewById(R.id.customSmsListView);
        // The nameless row has an empty label, so it sorts before "A" and gets no header above it.
        assertEquals(List.of(" 48", "A", "alice 48", "B", "Bob 5", "C", "Carl 48"), rows(list));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
