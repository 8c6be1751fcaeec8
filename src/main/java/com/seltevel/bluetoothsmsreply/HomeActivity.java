package com.seltevel.bluetoothsmsreply;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.c;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.seltevel.bluetoothsmsreply.billing.PurchaseController;
import com.seltevel.bluetoothsmsreply.billing.PurchaseHost;
import com.seltevel.bluetoothsmsreply.fragments.PermissionFragment;
import com.seltevel.bluetoothsmsreply.preferences.SettingsActivity;

/**
 * Launcher: once the contacts and SMS permissions are granted it shows the status screen, the
 * contact list and the ad banner.
 */
public final class HomeActivity extends c
        implements PurchaseHost, PermissionFragment.OnPermissionCheckListener {
    // Whether custom replies have been purchased; set by the purchase controller
    public boolean isPurchased;
    private PurchaseController purchaseController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the controller starts the store connection. Purchase requests made before it
        // answers are queued, not lost.
        purchaseController = new PurchaseController(this);

        // The permission fragment is retained, so it is added only once
        if (savedInstanceState == null) {
            d().a().a(PermissionFragment.newInstance()).b();
        }
        // All three permissions must already be granted. Otherwise the layout is set only when the
        // permission fragment reports a grant.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted();
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Until this runs the activity has no content view, so the contact list and status switch
        // cannot be found.
        setContentView(R.layout.activity_home);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public PurchaseController getPurchaseController() {
        return purchaseController;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item gets no ID, and onOptionsItemSelected does not check which item was picked.
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is the only menu item
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
