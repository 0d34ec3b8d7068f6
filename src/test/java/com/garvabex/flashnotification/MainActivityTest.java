/*
 * Checks that the main screen shows its three section buttons and that the About item of the
 * options menu opens DialogShowAbout, then reads the text that dialog displays.
 */
package com.garvabex.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheThreeSectionsAndOpensAboutFromTheMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.btn_all).isShown());
        assertTrue(activity.findViewById(R.id.btn_phone).isShown());
        assertTrue(activity.findViewById(R.id.btn_sms).isShown());

        // The menu is inflated into a RoboMenu first so that action_about exists when the click
        // reaches onOptionsItemSelected.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogShowAbout.class.getName(), intent.getComponent().getClassName());

        // The dialog is built from the captured intent, just as the system would start it.
        DialogShowAbout about = Robolectric.buildActivity(DialogShowAbout.class, intent).setup().get();
        assertEquals("FUG\nv: 1.1.0\ncode: 11002", ((TextView) about.findViewById(R.id.textAbout)).getText().toString());
    }
}
