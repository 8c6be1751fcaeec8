/*
 * Tests how owning custom_replies gates the edit dialog. With alice as the only contact, position
 * 1 opens her dialog. Turning the reply on shows the buy container with the inputs disabled unless
 * the product is owned, in which case the inputs are enabled. BillingService.reset, markOwned and
 * launched let the tests set what the store reports and read which purchases were launched.
 */
package com.seltevel.bluetoothsmsreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seltevel.bluetoothsmsreply.ContactListTest.open;
import static com.seltevel.bluetoothsmsreply.StartApp.home;
import static com.seltevel.bluetoothsmsreply.StartApp.idle;

import android.app.AlertDialog;
import android.view.View;

import com.android.vending.billing.BillingService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Before
    public void addContact() {
        BillingService.reset();
        StartApp.installContactsProvider();
        StartApp.addContact("alice", "+15550101", null);
    }

    /**
     * Checks that both inputs share one enabled state, and checks the buy container's visibility.
     */
    private static void assertInputs(AlertDialog dialog, boolean enabled, int purchaseContainer) {
        assertEquals(enabled, dialog.findViewById(R.id.defaultReply).isEnabled());
        assertEquals(enabled, dialog.findViewById(R.id.customSms).isEnabled());
        assertEquals(purchaseContainer, dialog.findViewById(R.id.purchaseContainer).getVisibility());
    }

    @Test
    public void unpaidRepliesStayLockedWhenTheStoreDeclines() {
        HomeActivity activity = home(null).get();
        AlertDialog dialog = open(activity, 1);
        dialog.findViewById(R.id.replyStatus).performClick();
        // Reply on but not owned: the inputs are locked and the buy container is shown.
        assertInputs(dialog, false, View.VISIBLE);
        dialog.findViewById(R.id.buyBtn).performClick();
        idle();
        // The one launch is recorded as sku/type. The store did not report ownership, so nothing
        // unlocks.
        assertEquals(List.of("custom_replies/inapp"), BillingService.launched);
        assertFalse(activity.isPurchased);
        assertInputs(dialog, false, View.VISIBLE);
        dialog.findViewById(R.id.replyStatus).performClick();
        // Turning the reply off hides the buy container, and the inputs stay disabled.
        assertInputs(dialog, false, View.GONE);
    }

    @Test
    public void boughtRepliesUnlockTheOpenDialogAndLaterStarts() {
        AlertDialog dialog = open(home(null).get(), 1);
        dialog.findViewById(R.id.replyStatus).performClick();
        // Marked owned before the buy click, so the purchase finishes as bought and the already
        // open dialog is unlocked in place.
        BillingService.markOwned("custom_replies", "inapp");
        dialog.findViewById(R.id.buyBtn).performClick();
        idle();
        assertInputs(dialog, true, View.GONE);
        dialog.findViewById(R.id.replyStatus).performClick();
        // Turning the reply off disables the inputs again even after buying.
        assertInputs(dialog, false, View.GONE);

        HomeActivity activity = home(null).get();
        // A fresh start reads the owned purchases on connect and sets isPurchased without any buy
        // click.
        assertTrue(activity.isPurchased);
        dialog = open(activity, 1);
        // The new dialog opens with the reply off: inputs disabled and no buy container. Turning
        // the reply on then enables the inputs.
        assertInputs(dialog, false, View.GONE);
        dialog.findViewById(R.id.replyStatus).performClick();
        assertInputs(dialog, true, View.GONE);
    }
}
