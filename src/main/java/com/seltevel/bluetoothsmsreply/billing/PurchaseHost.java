package com.seltevel.bluetoothsmsreply.billing;

/**
 * An activity that holds the purchase controller.
 */
public interface PurchaseHost {
    /**
     * HomeActivity returns the controller it created in onCreate.
     */
    PurchaseController getPurchaseController();
}
