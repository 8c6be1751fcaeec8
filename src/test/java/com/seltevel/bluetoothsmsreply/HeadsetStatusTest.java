/*
 * Tests the status part of the home screen. Bluetooth adapter and headset states drive the success
 * and warning texts, the status image and the connecting animation. The status switch starts and
 * stops SmsReplyService and follows its state. bluetooth sets up the shadow adapter and headset
 * proxy before an activity is built, and send fires state broadcasts. screen flattens what is
 * visible into one string. stopService destroys any service a test left running, because the
 * running flag is static and would otherwise carry into the next test.
 */
package com.seltevel.bluetoothsmsreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltevel.bluetoothsmsreply.StartApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevel.bluetoothsmsreply.service.SmsReplyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class HeadsetStatusTest {
    private static final String HEADSET = BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED;
    /**
     * The warning text followed by the status image's resource name, as screen builds it.
     */
    private static final String WARNING = "Connect a Bluetooth headset. headset_not_connected";
    private ServiceController<SmsReplyService> service;

    @After
    public void stopService() {
        if (SmsReplyService.isRunning()) {
            service.destroy();
        }
    }

    @Test
    public void connectedHeadsetShowsAndTheSwitchRunsTheService() {
        bluetooth(true, true);
        ActivityController<HomeActivity> home = home();
        HomeActivity activity = home.get();
        assertEquals("Headset connected. headset_connected", screen(activity));
        // A connected headset alone starts nothing.
        assertNull(shadowOf(activity).getNextStartedService());

        CompoundButton statusSwitch = activity.findViewById(R.id.app_status_btn);
        statusSwitch.performClick();
        // The click only asks to start the service. The test checks that the intent targets
        // SmsReplyService, then runs create, whose state-1 broadcast idle delivers to the switch.
        service = Robolectric.buildService(SmsReplyService.class, ofService(shadowOf(activity).getNextStartedService())).create();
        idle();
        assertTrue(statusSwitch.isChecked());
        statusSwitch.performClick();
        // The second click must ask to stop the same service. destroy then sends the state-0
        // broadcast that unchecks the switch.
        ofService(shadowOf(activity).getNextStoppedService());
        service.destroy();
        idle();
        assertFalse(statusSwitch.isChecked());

        home.pause().stop();
        service = Robolectric.buildService(SmsReplyService.class).create();
        // The service started while the screen was stopped, yet the switch is checked after
        // resume.
        home.restart().resume();
        assertTrue(statusSwitch.isChecked());
        service.destroy();

        // The headset goes while no screen is there: the next screen neither shows it nor starts the service
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("PREF_START_SERVICE_ON_HEADSET_CONNECTION", true).apply();
        // Fully destroying this screen means the next one is built from the new Bluetooth state
        // only.
        home.pause().stop().destroy();
        bluetooth(true, false);
        HomeActivity next = home().get();
        assertEquals(WARNING, screen(next));
        // Even with start-on-connection set, no service starts, because the headset dropped while
        // no screen existed.
        assertNull(shadowOf(next).getNextStartedService());
    }

    @Test
    public void headsetBroadcastsAndAdapterStatesMoveTheScreen() {
        bluetooth(true, false);
        HomeActivity activity = home().get();
        assertEquals(WARNING, screen(activity));
        send(HEADSET, BluetoothProfile.STATE_CONNECTING);
        // While connecting, the success text shows with the running animation instead of the
        // status image.
        assertEquals("Headset connecting… running", screen(activity));
        send(HEADSET, BluetoothProfile.STATE_CONNECTED);
        assertEquals("Headset connected. headset_connected", screen(activity));
        send(HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(WARNING, screen(activity));
        send(HEADSET, BluetoothProfile.STATE_CONNECTED);
        // Only the end of the screen string is asserted after the adapter turns off; what precedes
        // the warning is not checked.
        send(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.STATE_OFF);
        assertTrue(screen(activity).endsWith(WARNING));

        bluetooth(false, false);
        // With the adapter off, the same warning is shown as when no headset is connected.
        assertEquals(WARNING, screen(home().get()));
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // An unsupported adapter swaps the text but keeps the not-connected image.
        assertEquals("Bluetooth is not supported on this device. headset_not_connected", screen(home().get()));
    }

    static void bluetooth(boolean on, boolean connected) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        // Built through Shadow.newInstanceOf without a real constructor. It gets a device only
        // when connected is true.
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        if (connected) {
            shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        }
        // Registered as the headset profile proxy, so the activity's profile query receives this
        // headset.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
    }

    static ActivityController<HomeActivity> home() {
        // Set-up also loads the contact list, so the contacts provider must be installed first.
        StartApp.installContactsProvider();
        return StartApp.home(null);
    }

    static Intent ofService(Intent intent) {
        assertEquals(SmsReplyService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void send(String action, int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra(BluetoothProfile.EXTRA_STATE, state).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        // Runs the queued receivers so the screen has updated before the caller reads it.
        idle();
    }

    /** The visible texts, then the status image's name and the connecting animation's state. */
    private static String screen(HomeActivity activity) {
        String screen = "";
        for (int id : new int[] {R.id.successText, R.id.warningText}) {
            TextView text = activity.findViewById(id);
            // Each visible text is followed by a space, which is why the expected strings join
            // text and image name with one space.
            screen += text.getVisibility() == View.VISIBLE ? text.getText() + " " : "";
        }
        ImageView image = activity.findViewById(R.id.headsetStatusImage);
        if (image.getVisibility() == View.VISIBLE) {
            // Names the drawable by the resource it was created from, such as headset_connected.
            screen += activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        image = activity.findViewById(R.id.headsetConnectingImage);
        if (image.getVisibility() == View.VISIBLE) {
            // Reports whether the connecting animation is actually running, not just visible.
            screen += ((AnimationDrawable) image.getBackground()).isRunning() ? "running" : "stopped";
        }
        return screen;
    }
}
