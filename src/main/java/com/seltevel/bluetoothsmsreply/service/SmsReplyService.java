/*
 * Keeps an SmsReceiver registered for incoming SMS broadcasts for exactly as long as the service
 * exists. The static running flag lets other code ask whether replies are active without binding,
 * since onBind offers no interface. Register and unregister are paired in onCreate and onDestroy,
 * each followed by its state broadcast.
 */
package com.seltevel.bluetoothsmsreply.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Telephony;

import com.seltevel.bluetoothsmsreply.receiver.SmsReceiver;

/**
 * While running, lets SmsReceiver answer incoming SMS, and broadcasts "SMS_REPLY_SERVICE" with
 * EXTRA_STATE 1 on start and 0 on stop.
 */
public final class SmsReplyService extends Service {
    /**
     * Static, so it is shared within the process and stays false until onCreate runs.
     */
    private static boolean running;
    private SmsReceiver smsReceiver;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // A new run answers every number again.
        SmsReceiver.resetState();
        smsReceiver = new SmsReceiver();
        // Registered at runtime rather than in the manifest, so SMS are handled only while this
        // service exists.
        registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        broadcastState(1);
    }

    @Override
    public void onDestroy() {
        // Must unregister the same instance that onCreate registered; Android throws if the
        // receiver is not registered.
        unregisterReceiver(smsReceiver);
        running = false;
        broadcastState(0);
        super.onDestroy();
    }

    private void broadcastState(int state) {
        sendBroadcast(new Intent("SMS_REPLY_SERVICE").putExtra("EXTRA_STATE", state));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binders get no interface.
        return null;
    }
}
