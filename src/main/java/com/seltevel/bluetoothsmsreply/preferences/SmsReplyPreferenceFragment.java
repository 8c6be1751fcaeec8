/*
 * Settings screen built from R.xml.settings. c() builds the screen and swaps it in. Between q()
 * and r() the fragment listens for shared-preference changes and passes the PREF_DEFAULT_SMS_REPLY
 * entry's g value back to its a().
 */
package com.seltevel.bluetoothsmsreply.preferences;

import android.content.SharedPreferences;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.f;
import android.support.v7.preference.i;

import com.seltevel.bluetoothsmsreply.R;

public final class SmsReplyPreferenceFragment extends f
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Throws unless a_5 is set. The screen built from R.xml.settings replaces the one in c_3 only
     * when it differs, and m() is called on the old screen first. Only such a change with a
     * non-null screen sets b_3, and then message 1 is sent to e when the c_3 flag holds and no
     * message 1 is already pending.
     */
    @Override
    public final void c() {
        if (this.a_5 == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        final PreferenceScreen preferenceScreen = this.a_5.a(d_3, R.xml.settings, S());
        final i preferenceManager = this.a_5;
        boolean result = false;
        if (preferenceScreen != preferenceManager.c_3) {
            if (preferenceManager.c_3 != null) {
                preferenceManager.c_3.m();
            }
            preferenceManager.c_3 = preferenceScreen;
            result = true;
        }
        if (result && preferenceScreen != null) {
            this.b_3 = true;
            if (this.c_3 && !e.hasMessages(1)) {
                e.obtainMessage(1).sendToTarget();
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Only the default reply key is handled; changes to any other key are ignored.
        if (key.equals("PREF_DEFAULT_SMS_REPLY"))
        {
            EditTextPreference textPreference = (EditTextPreference) a(key);
            textPreference.a((CharSequence) textPreference.g);
        }
    }

    @Override
    public final void q()
    {
        super.q();
        S().j().registerOnSharedPreferenceChangeListener(this);

        // Runs the same call as the listener, so the entry is refreshed on each q() even when the
        // value has not changed.
        EditTextPreference textPreference = (EditTextPreference) a("PREF_DEFAULT_SMS_REPLY");
        textPreference.a((CharSequence) textPreference.g);
    }

    @Override
    public final void r()
    {
        super.r();
        // Pairs with the registration in q(), so no changes are delivered after r().
        S().j().unregisterOnSharedPreferenceChangeListener(this);
    }
}
