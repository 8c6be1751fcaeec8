/*
 * Hosts SmsReplyPreferenceFragment: onCreate passes a new instance through the d().a().a(...).b()
 * chain right after super.onCreate.
 */
package com.seltevel.bluetoothsmsreply.preferences;

import android.os.Bundle;
import android.support.v7.app.c;

public class SettingsActivity extends c
{
    public static final String classTag = new String().getClass().getSimpleName().toLowerCase() + new String().getClass().getSimpleName().length();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        d().a().a(new SmsReplyPreferenceFragment()).b();
    }
}
