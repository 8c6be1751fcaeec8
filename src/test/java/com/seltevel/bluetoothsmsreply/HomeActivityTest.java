/*
 * Tests HomeActivity's permission flow and its ad banner. The first test starts without
 * permissions: the activity requests them and stays without content until a result arrives with
 * all three really granted. The second starts through StartApp.home with permissions already
 * granted. It then follows the AdView's recorded state through pause, resume and destroy.
 */
package com.seltevel.bluetoothsmsreply;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void installContacts() {
        StartApp.installContactsProvider();
    }

    @Test
    public void asksForThePermissionsAndSetsUpOnlyOnceAllAreGranted() {
        // No permissions are granted here, so setup triggers the request.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9010, request.requestCode);
        assertArrayEquals(StartApp.PERMISSIONS, request.requestedPermissions);
        // The content view is not set yet, so none of the home layout exists.
        assertNull(activity.findViewById(R.id.customSmsListView));

        // One denied permission is enough for the permission_denied toast.
        activity.onRequestPermissionsResult(9010, StartApp.PERMISSIONS,
                new int[] {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(9010, StartApp.PERMISSIONS,
                new int[] {PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        // Each partial grant shows a toast, and neither one sets up the layout.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(activity.findViewById(R.id.customSmsListView));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartApp.PERMISSIONS);
        // new int[3] holds zeros, which equal PERMISSION_GRANTED. The permissions were also really
        // granted just before.
        activity.onRequestPermissionsResult(9010, StartApp.PERMISSIONS, new int[3]);
        StartApp.idle();
        assertNotNull(activity.findViewById(R.id.customSmsListView));
        // Both the list and the status switch exist once set-up has run.
        assertNotNull(activity.findViewById(R.id.app_status_btn));
    }

    @Test
    public void grantedPermissionsSetUpAtOnceAndTheAdBannerHidesWithoutANetwork() {
        ActivityController<HomeActivity> controller = StartApp.home(null);
        HomeActivity activity = controller.get();
        // With permissions already granted, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AdView adView = activity.findViewById(R.id.adView);
        // The banner stays GONE here, but it still receives lifecycle calls.
        assertEquals(View.GONE, adView.getVisibility());
        // The AdView used in tests records its last lifecycle call in state.
        assertEquals("resumed", adView.state);
        controller.pause();
        assertEquals("paused", adView.state);
        controller.resume();
        assertEquals("resumed", adView.state);
        controller.pause().stop().destroy();
        assertEquals("destroyed", adView.state);
    }
}
