package com.seltevel.bluetoothsmsreply.billing;

import com.android.vending.billing.BillingService;
import com.seltevel.bluetoothsmsreply.HomeActivity;
import com.seltevel.bluetoothsmsreply.fragments.CustomSmsDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the store, reads the owned purchases at start and runs purchase requests once
 * connected; owning custom replies sets {@link HomeActivity#isPurchased}.
 */
public final class PurchaseController implements BillingService.Listener {
    /**
     * The same product ID is checked in the owned list at start and in purchase results.
     */
    private static final String CUSTOM_REPLIES = "custom_replies";

    private final HomeActivity activity;
    /**
     * This controller is the listener, so onConnected and onPurchaseFinished come back here.
     */
    private final BillingService service = new BillingService(this);
    // Requests made before the connection was up
    private final List<PurchaseRequestor> pending = new ArrayList<>();
    private boolean connected;

    public PurchaseController(final HomeActivity activity) {
        this.activity = activity;
        service.connect();
    }

    @Override
    public void onConnected() {
        connected = true;
        // Only the "inapp" type is checked. A product already owned sets isPurchased with no
        // purchase flow.
        if (service.getOwned("inapp").contains(CUSTOM_REPLIES)) {
            activity.isPurchased = true;
        }
        // Queued requests run in the order they were made. The queue is then cleared so none runs
        // twice.
        for (final PurchaseRequestor requestor : pending) {
            requestor.run();
        }
        pending.clear();
    }

    /** Runs the requestor now if connected, else once the connection is up. */
    public void executeRequest(final PurchaseRequestor requestor) {
        if (connected) {
            requestor.run();
        } else {
            pending.add(requestor);
        }
    }

    @Override
    public void onPurchaseFinished(final String sku, final boolean bought) {
        // A declined purchase or another product changes nothing. The flag is only ever set to
        // true, never cleared.
        if (bought && CUSTOM_REPLIES.equals(sku)) {
            activity.isPurchased = true;
            final CustomSmsDialogFragment dialog = (CustomSmsDialogFragment)
                    activity.getFragmentManager().findFragmentByTag("CUSTOM_SMS_DIALOG");
            // With no edit dialog open, only the flag changes.
            if (dialog != null) {
                dialog.updateState(true);
            }
        }
    }

    /** Launches the purchase of one product. */
    public final class PurchaseRequestor {
        private final String sku;
        private final String itemType;

        public PurchaseRequestor(final String sku, final String itemType) {
            this.sku = sku;
            this.itemType = itemType;
        }

        void run() {
            // An inner class, so it launches through the controller's own service.
            service.launchPurchase(sku, itemType);
        }
    }
}
