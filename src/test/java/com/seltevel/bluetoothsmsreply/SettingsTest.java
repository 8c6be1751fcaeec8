/*
 * Drives the settings screen as a user would. It opens the screen from HomeActivity's first
 * options-menu item, flips both checkboxes and replaces the default reply in its edit dialog. It
 * then checks that the new values are in the default SharedPreferences under the keys the rest of
 * the app reads. rows turns the list into one string, so each before and after state is compared
 * in a single assertion.
 */
package com.seltevel.bluetoothsmsreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevel.bluetoothsmsreply.preferences.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void settingsFromTheMenuChangeWhatTheAppReads() {
        HomeActivity home = HeadsetStatusTest.home().get();
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
        home.onOptionsItemSelected(menu.getItem(0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is passed to the build so SettingsActivity receives exactly what
        // HomeActivity sent.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs queued main-looper work so the preference list holds its rows before they are read.
        StartApp.idle();
        ListView list = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Start on headset connection false|Send only to contacts true|"
                + "Default reply I'm driving and will reply later.|", rows(list));

        // Rows 0 and 1 are checkboxes, so clicking flips them; row 2 is the text preference, whose
        // click opens the edit dialog used next. Idling after each click lets its effects finish
        // before the next click.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            StartApp.idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("On the road.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertEquals("Start on headset connection true|Send only to contacts false|Default reply On the road.|", rows(list));

        SharedPreferences read = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertFalse(read.getBoolean("PREF_SEND_TO_CONTACTS", true));
        assertEquals("On the road.", read.getString("PREF_DEFAULT_SMS_REPLY", ""));
        // Goes on through HeadsetStatusTest's helpers with start-on-headset now enabled.
        HeadsetStatusTest.bluetooth(true, true);
        HeadsetStatusTest.ofService(shadowOf(HeadsetStatusTest.home().get()).getNextStartedService());
    }

    /**
     * Each row gives its title, a space, then the checkbox state, or the summary when the row has
     * no checkbox, and ends in '|'; the reply row gives "Default reply On the road.|".
     */
    private static String rows(ListView list) {
        String rows = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CompoundButton box = row.findViewById(android.R.id.checkbox);
            rows += ((TextView) row.findViewById(android.R.id.title)).getText() + " " + (box != null
                    ? box.isChecked() : ((TextView) row.findViewById(android.R.id.summary)).getText()) + "|";
        }
        return rows;
    }
}
