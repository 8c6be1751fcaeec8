/*
 * Wraps a Context so that, on Android 8.0 (API 26) and up, the SMS reply notification channel
 * exists before anything posts to it. It also caches the NotificationManager for callers.
 */
package com.seltevel.bluetoothsmsreply.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

/** 
 * Makes sure that we create a channel after app launch if the API is high enough 
 *
 */
public final class NotificationContextWrapper extends ContextWrapper {
    private NotificationManager notificationManager;
    
    public NotificationContextWrapper(final Context base) {
        super(base);
        
        // NotificationChannel exists only from API 26, so older devices skip this. Repeating the
        // creation for an existing channel ID does not add a second channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("com.seltevel.bluetoothsmsreply.SMS_REPLY", "SMS_REPLY", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            getNotificationManager().createNotificationChannel(channel);
        }  
    }
    
    /**
     * Fetched lazily once; the constructor's call fills this cache.
     */
    public final NotificationManager getNotificationManager() {
        if(notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
