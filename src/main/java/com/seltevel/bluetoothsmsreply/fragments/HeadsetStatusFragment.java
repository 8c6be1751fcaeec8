/*
 * Shows whether a Bluetooth headset is connected and lets the user start or stop SmsReplyService
 * from a switch. a() inflates the layout, reads the adapter state into the static flags
 * bluetoothEnabled and headsetConnected, and asks for a headset profile proxy; mProfileListener
 * gets that proxy, sets headsetConnected and redraws. q() registers three receivers for adapter
 * state, headset connection state and service state, then syncs the switch and the headset views;
 * r() unregisters the same three, so the two calls must stay paired. s() closes the proxy. The
 * show* and update* helpers use the views that a() finds, so they can only run after a().
 */
package com.seltevel.bluetoothsmsreply.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.a.h;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevel.bluetoothsmsreply.R;
import com.seltevel.bluetoothsmsreply.service.SmsReplyService;

public final class HeadsetStatusFragment extends h
{
    /**
     * Static, so the value outlives a fragment instance. a() only writes it when an adapter
     * exists, so on a device without one it keeps its earlier value, which is false at first.
     */
    private static boolean bluetoothEnabled;
    /**
     * Written by the profile listener, by q() from the proxy, and by the show* helpers. a() and
     * updateHeadsetState() read it to pick which view to draw.
     */
    private static boolean headsetConnected;
    private TextView successText,
                     warningText;
    private ImageView headsetStatusImage,
                      connectingImage;
    /**
     * A device in any of these four states is counted by the profile listener. The count is zero
     * only when the proxy reports no headset device at all.
     */
    private int[] connectionStates = new int[] { BluetoothProfile.STATE_CONNECTED,
                                                 BluetoothProfile.STATE_CONNECTING,
                                                 BluetoothProfile.STATE_DISCONNECTED,
                                                 BluetoothProfile.STATE_DISCONNECTING };
    /**
     * Stays null until headsetStateReceiver sees STATE_CONNECTING, which is why the show* helpers
     * check it before calling stop().
     */
    private AnimationDrawable connectingAnimation;
    private SwitchCompat statusSwitch;
    private SharedPreferences preferences;
    private BluetoothHeadset mHeadset;
    private ServiceStateReceiver serviceReceiver;

    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener()
    {
        public void onServiceConnected(int profile, BluetoothProfile proxy)
        {
            if (profile == BluetoothProfile.HEADSET)
            {
                // The proxy is kept so q() can query it again and s() can close it. While it is
                // non-null, a() and adapterStateReceiver do not request another proxy.
                mHeadset = (BluetoothHeadset) proxy;

                // Any connected device counts as a connected headset.
                headsetConnected = proxy.getConnectedDevices().size() > 0;

                if (headsetConnected)
                {
                    showHeadsetConnected();
                    autoStartService();
                }
                else
                    showHeadsetDisconnected();

                // This check runs after the connected or disconnected drawing so that it can
                // override it. When no device is in any state, the no-headset warning replaces the
                // connect-headset warning that showHeadsetDisconnected() set. When a headset is
                // connected the count is at least 1, so this block is skipped.
                int devicesCount = mHeadset.getDevicesMatchingConnectionStates(connectionStates).size();

                if (devicesCount <= 0)
                {
                    updateWarning(R.string.message_no_headset_warning, View.VISIBLE);
                    updateSuccess(-1, View.GONE);
                    updateStatusImage(R.drawable.headset_not_connected, View.VISIBLE);
                    connectingImage.setVisibility(View.GONE);
                }
            }
        }

        // Nothing is reset here, so mHeadset still holds the old proxy until s() clears it.
        public void onServiceDisconnected(int profile) { /* no-op */ }
    };

    /**
     * Also stops the connecting animation, so a connecting state that ends in a disconnect leaves
     * no animation running.
     */
    private void showHeadsetDisconnected()
    {
        headsetConnected = false;

        updateWarning(R.string.message_conn_headset_warning, View.VISIBLE);
        updateSuccess(-1, View.GONE);
        updateStatusImage(R.drawable.headset_not_connected, View.VISIBLE);
        connectingImage.setVisibility(View.GONE);

        if (this.connectingAnimation != null)
            this.connectingAnimation.stop();
    }

    private void showHeadsetConnected()
    {
        headsetConnected = true;

        updateWarning(-1, View.GONE);
        updateSuccess(R.string.message_connected_headset, View.VISIBLE);
        updateStatusImage(R.drawable.headset_connected, View.VISIBLE);
        connectingImage.setVisibility(View.GONE);

        if (this.connectingAnimation != null)
            this.connectingAnimation.stop();
    }

    /**
     * Starts the service only when it is not already running and the user enabled the preference.
     * The preference defaults to false, so nothing starts automatically unless the user has opted
     * in.
     */
    private void autoStartService()
    {
        if (!SmsReplyService.isRunning() && this.preferences.getBoolean("PREF_START_SERVICE_ON_HEADSET_CONNECTION", false))
        {
            Intent smsReplyServiceIntent = new Intent(h(), SmsReplyService.class);
            h().startService(smsReplyServiceIntent);
        }
    }

    /**
     * A resource id of -1 keeps the current text and only changes visibility; updateSuccess and
     * updateStatusImage follow the same rule.
     */
    private void updateWarning(int warningMessageResourceId, int visibility)
    {
        if (warningMessageResourceId != -1)
            this.warningText.setText(warningMessageResourceId);

        this.warningText.setVisibility(visibility);
    }

    private void updateSuccess(int successMessageResourceId, int visibility)
    {
        if (successMessageResourceId != -1)
            this.successText.setText(successMessageResourceId);

        this.successText.setVisibility(visibility);
    }

    private void updateStatusImage(int drawableResourceId, int visibility)
    {
        if (drawableResourceId != -1)
            this.headsetStatusImage.setImageResource(drawableResourceId);

        this.headsetStatusImage.setVisibility(visibility);
    }

    /**
     * The order of steps matters here: the views are found before any update* call, and
     * preferences is loaded before autoStartService() can read it further down.
     */
    @Override
    public final View a(LayoutInflater inflater, ViewGroup viewGroup)
    {
        View view = inflater.inflate(R.layout.fragment_status, viewGroup, false);

        successText = view.findViewById(R.id.successText);

        headsetStatusImage = view.findViewById(R.id.headsetStatusImage);
        connectingImage = view.findViewById(R.id.headsetConnectingImage);

        warningText = view.findViewById(R.id.warningText);

        statusSwitch = view.findViewById(R.id.app_status_btn);
        // The click picks its action from SmsReplyService.isRunning(), not from the switch's
        // checked state. It swaps the track drawable at once, and ServiceStateReceiver later sets
        // the checked state from the service broadcast.
        statusSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (SmsReplyService.isRunning())
                {
                    setSwitchTrackDrawable(R.drawable.custom_track_off);
                    final Intent smsReplyService = new Intent(h(), SmsReplyService.class);
                    h().stopService(smsReplyService);
                }
                else
                {
                    setSwitchTrackDrawable(R.drawable.custom_track_on);

                    final Intent smsReplyService = new Intent(h(), SmsReplyService.class);
                    h().startService(smsReplyService);
                }
            }
        });

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // With readAgain set to false, the defaults from R.xml.settings are written only if they
        // have not been applied before, so values the user chose are kept.
        PreferenceManager.setDefaultValues(h(), R.xml.settings, false);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(h());

        serviceReceiver = new ServiceStateReceiver();

        boolean adapterAvailable = true;

        // Without an adapter, the not-supported warning is shown and every Bluetooth call below is
        // skipped.
        if (bluetoothAdapter == null)
        {
            updateWarning(R.string.message_bluetooth_not_supported, View.VISIBLE);
            adapterAvailable = false;
        }

        if (adapterAvailable)
            bluetoothEnabled = bluetoothAdapter.isEnabled();

        // When the proxy is already held, no new request is made. The first draw then uses the
        // static headsetConnected, and the listener redraws once it answers.
        if (bluetoothEnabled)
        {
            if (mHeadset == null)
                bluetoothAdapter.getProfileProxy(h(), mProfileListener, BluetoothProfile.HEADSET);

            if (headsetConnected)
            {
                showHeadsetConnected();
                autoStartService();
            }
            else
                showHeadsetDisconnected();
        }
        else if (adapterAvailable)
        {
            updateWarning(R.string.message_conn_headset_warning, View.VISIBLE);
            updateStatusImage(R.drawable.headset_not_connected, View.VISIBLE);
        }
        else
        {
            // No adapter: the not-supported warning set above stays, shown with the not-connected
            // image.
            updateStatusImage(-1, View.GONE);
            updateStatusImage(R.drawable.headset_not_connected, View.VISIBLE);
        }

        return view;
    }

    /**
     * Redraws from the cached static flag without querying the proxy.
     */
    public final void updateHeadsetState()
    {
        if (headsetConnected)
            showHeadsetConnected();
        else
            showHeadsetDisconnected();
    }

    /**
     * On API 15 and below the track drawable is left unchanged, so only the checked state shows
     * the service status.
     */
    final void setSwitchTrackDrawable(final int drawableId)
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            statusSwitch.setTrackDrawable(android.support.v4.b.a.b.a(i(), drawableId, null));
    }

    /**
     * Registers the three receivers that r() unregisters.
     */
    @Override
    public final void q()
    {
        super.q();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        h().registerReceiver(adapterStateReceiver, filter);

        IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        h().registerReceiver(headsetStateReceiver, intentFilter);

        IntentFilter serviceIntentFilter = new IntentFilter("SMS_REPLY_SERVICE");
        h().registerReceiver(serviceReceiver, serviceIntentFilter);

        // Syncs the switch with the service on every q(), because start or stop broadcasts may
        // have been missed while the receivers were unregistered.
        if (SmsReplyService.isRunning())
        {
            setSwitchTrackDrawable(R.drawable.custom_track_on);
            statusSwitch.setChecked(true);
        }
        else
        {
            setSwitchTrackDrawable(R.drawable.custom_track_off);
            statusSwitch.setChecked(false);
        }

        // Reads the connected devices again, because the headset may have connected or
        // disconnected while headsetStateReceiver was unregistered.
        if (mHeadset != null)
        {
            if (mHeadset.getConnectedDevices().size() > 0)
                headsetConnected = true;
            else
                headsetConnected = false;
        }

        // With Bluetooth off or missing, the warning drawn in a() stays.
        if (bluetoothEnabled)
            updateHeadsetState();
    }

    /**
     * Unregisters each receiver that q() registered. Calling this without a matching q() would
     * fail on the first unregisterReceiver().
     */
    @Override
    public final void r()
    {
        super.r();

        h().unregisterReceiver(adapterStateReceiver);
        h().unregisterReceiver(headsetStateReceiver);
        h().unregisterReceiver(serviceReceiver);
    }

    /**
     * Setting mHeadset to null after closing the proxy lets the next a() or STATE_ON request a
     * fresh proxy.
     */
    @Override
    public final void s()
    {
        super.s();

        if (mHeadset != null)
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            mHeadset = null;
        }
    }

    /**
     * A missing extra (-1) and the turning-on or turning-off states match no case and are ignored.
     * STATE_ON only requests the proxy; mProfileListener redraws once it arrives.
     */
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

            switch (state)
            {
                case BluetoothAdapter.STATE_ON:
                    bluetoothEnabled = true;

                    if (mHeadset == null)
                        BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, mProfileListener, BluetoothProfile.HEADSET);

                    break;
                case BluetoothAdapter.STATE_OFF:
                    updateWarning(R.string.message_conn_headset_warning, View.VISIBLE);
                    updateStatusImage(R.drawable.headset_not_connected, View.VISIBLE);

                    bluetoothEnabled = false;

                    break;
            }
        }
    };

    /**
     * EXTRA_STATE 1 marks the switch on and 0 marks it off; any other value, including a missing
     * extra (-1), leaves the switch unchanged.
     */
    private final class ServiceStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getIntExtra("EXTRA_STATE", -1))
            {
                case 1:
                    statusSwitch.setChecked(true);
                    setSwitchTrackDrawable(R.drawable.custom_track_on);
                    break;
                case 0:
                    statusSwitch.setChecked(false);
                    setSwitchTrackDrawable(R.drawable.custom_track_off);
                    break;
            }
        }
    }

    /**
     * Only CONNECTING, CONNECTED and DISCONNECTED are handled. DISCONNECTING and a missing extra
     * change nothing, and the show* helpers also update headsetConnected.
     */
    public final BroadcastReceiver headsetStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);

            switch (state)
            {
                case BluetoothHeadset.STATE_CONNECTING:
                    updateWarning(-1, View.GONE);
                    updateSuccess(R.string.message_headset_connecting, View.VISIBLE);
                    updateStatusImage(-1, View.GONE);

                    connectingImage.setVisibility(View.VISIBLE);
                    connectingImage.setBackgroundResource(R.drawable.connecting);
                    // The background set just above is read back and cast so that the show*
                    // helpers can stop the same animation later.
                    connectingAnimation = (AnimationDrawable) connectingImage.getBackground();

                    connectingAnimation.start();
                    break;
                case BluetoothHeadset.STATE_CONNECTED:
                    showHeadsetConnected();
                    break;
                case BluetoothHeadset.STATE_DISCONNECTED:
                    showHeadsetDisconnected();
                    break;
            }
        }
    };
}
