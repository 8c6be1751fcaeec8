// Stands in for the store's billing service (not rebuilt here). It answers unpaid: nothing is owned
// and no purchase goes through unless a test's own markOwned call made the product owned.
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection to the store: owned purchases by type and purchase launches.
 */
public final class BillingService {
    /** The purchases launched so far, each as "sku/type". */
    public static final List<String> launched = new ArrayList<>();
    // Owned products: sku to item type
    private static final Map<String, String> owned = new HashMap<>();

    /** Hears the connection and the outcome of each launched purchase. */
    public interface Listener {
        void onConnected();

        void onPurchaseFinished(String sku, boolean bought);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;

    public BillingService(final Listener listener) {
        this.listener = listener;
    }

    /** For tests only: marks a product owned. */
    public static void markOwned(final String sku, final String type) {
        owned.put(sku, type);
    }

    /** For tests only: forgets owned products and launches. */
    public static void reset() {
        owned.clear();
        launched.clear();
    }

    public void connect() {
        handler.post(listener::onConnected);
    }

    /** The skus owned of the given item type. */
    public List<String> getOwned(final String type) {
        final List<String> skus = new ArrayList<>();
        for (final Map.Entry<String, String> e : owned.entrySet()) {
            if (e.getValue().equals(type)) {
                skus.add(e.getKey());
            }
        }
        return skus;
    }

    /** Launches a purchase; it is bought only if the product was marked owned. */
    public void launchPurchase(final String sku, final String type) {
        launched.add(sku + "/" + type);
        final boolean bought = type.equals(owned.get(sku));
        handler.post(() -> listener.onPurchaseFinished(sku, bought));
    }
}
