/*
 * Tests PhoneService's response to calls, the flash test button on the main screen and the rating
 * prompt shown after calls. The Torch helper reports the camera torch, and time advances only when
 * a test idles Robolectric's main looper, so every timing check is exact. Calls are simulated by
 * phone-state broadcasts followed by an idle so the receivers run. PhoneService.context and
 * MainActivity.flash_test are static and survive between tests, so device resets both, making each
 * test start with no running service and the test flash off.
 */
package com.garvabex.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);
    SharedPreferences prefs = Global.getPrefs(app);
    Torch torch;

    @Before
    public void device() throws Exception {
        torch = new Torch(app);
        PhoneService.context = null;
        MainActivity.flash_test = false;
    }

    /**
     * Idling after the broadcast lets the receivers handle the new state before the test reads the
     * torch.
     */
    private void call(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingPulsesTheTorchUntilTheCallIsAnswered() {
        Robolectric.buildService(PhoneService.class).create();
        // An outgoing call alone never lights the torch.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "123"));
        assertFalse(torch.isOnAfter(2000));
        call(TelephonyManager.EXTRA_STATE_IDLE);

        // Not while the screen is unlocked, when the user asked for a locked screen only.
        prefs.edit().putBoolean(PrefsName.IS_DISPLAY_ON_CALL, true).apply();
        // With IS_DISPLAY_ON_CALL set, ringing while the screen is unlocked lights nothing.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(torch.isOn());
        call(TelephonyManager.EXTRA_STATE_IDLE);

        prefs.edit().putBoolean(PrefsName.IS_DISPLAY_ON_CALL, false).apply();
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(torch.isOn());
        // Default times: a pulse every 1005 ms, lit for 5 ms.
        assertTrue(torch.isOnAfter(1007));
        // With the default times and the ring at 0 ms, the torch is lit from 0 to 5, 1005 to 1010
        // and 2010 to 2015 ms, so it is on at 1007, off at 1012 and on again at 2012.
        assertFalse(torch.isOnAfter(5));
        assertTrue(torch.isOnAfter(1000));
        // Answering the call turns the torch off at once, and no pulse follows.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(torch.isOn());
        assertFalse(torch.isOnAfter(3000));
    }

    @Test
    public void testButtonPulsesWithTheSavedTimes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView test = activity.findViewById(R.id.btn_test);
        SeekBar on = activity.findViewById(R.id.seekBar);
        on.setProgress(3);
        // Moving the seek bar updates the label and writes FLASH_LIGHT_SPEED immediately; progress
        // 3 gives the same 5 ms on time as the default.
        assertEquals("5 mls", ((TextView) activity.findViewById(R.id.textTime)).getText().toString());
        assertEquals(5, prefs.getInt(PrefsName.FLASH_LIGHT_SPEED, 0));
        on.setProgress(100);
        ((SeekBar) activity.findViewById(R.id.seekBarPause)).setProgress(400);

        // The service isn't running: the press starts it.
        shadowApp.clearStartedServices();
        // With PhoneService.context cleared, the press only starts the service and lights nothing.
        test.performClick();
        assertEquals(PhoneService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertFalse(torch.isOn());

        // Once a created service exists, the press starts the test flash: the button becomes a red
        // stop button and the torch lights at once. The later checks at 550, 650 and 1050 ms fall,
        // with these seek bar settings, in a pulse, then a pause, then the next pulse.
        Robolectric.buildService(PhoneService.class).create();
        test.performClick();
        assertEquals(app.getString(R.string.title_flash_test_stop), test.getText().toString());
        assertEquals(Color.parseColor("#9E0817"), test.getCurrentTextColor());
        assertTrue(torch.isOn());
        assertTrue(torch.isOnAfter(550));
        assertFalse(torch.isOnAfter(100));
        assertTrue(torch.isOnAfter(400));

        // A second press stops the flash, restores the green start button and keeps the torch dark
        // afterwards.
        test.performClick();
        assertFalse(torch.isOn());
        assertEquals(app.getString(R.string.title_flash_test), test.getText().toString());
        assertEquals(Color.parseColor("#107A2B"), test.getCurrentTextColor());
        assertFalse(torch.isOnAfter(2000));
    }

    /**
     * A ring followed by idle ends a call; the loop drains the started-activity queue and returns
     * the rating dialog's intent if one was started, skipping any other activity, or null if none
     * was.
     */
    private Intent ratingAfterACall() {
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        Intent intent;
        while ((intent = shadowApp.getNextStartedActivity()) != null)
            if (DialogShowRating.class.getName().equals(intent.getComponent().getClassName()))
                return intent;
        return null;
    }

    @Test
    public void ratingPromptFromTheDayAfterTheFirstCall() {
        Calendar now = Calendar.getInstance();
        // A day is counted as year times 366 plus day of year, so a later day always gives a
        // larger number, even across a new year.
        int today = now.get(Calendar.YEAR) * 366 + now.get(Calendar.DAY_OF_YEAR);
        // The first call only stores today, and a second call on the same day opens nothing.
        assertNull(ratingAfterACall());
        assertEquals(today, prefs.getInt(PrefsName.PREFS_SHOW_RATING_DAY, 0));
        assertNull(ratingAfterACall());

        // A stored day long past, which is never 0, the value for none.
        prefs.edit().putInt(PrefsName.PREFS_SHOW_RATING_DAY, today - 400).apply();
        // With the stored day 400 days back, the next call opens the prompt.
        DialogShowRating dialog = Robolectric.buildActivity(DialogShowRating.class, ratingAfterACall()).setup().get();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isFinishing());
        // Later pushes the stored value from today - 400 to today - 395.
        dialog.findViewById(R.id.btn_later).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(today - 395, prefs.getInt(PrefsName.PREFS_SHOW_RATING_DAY, 0));

        // No store app: the rate button opens the store's web page.
        shadowApp.checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        dialog = Robolectric.buildActivity(DialogShowRating.class, ratingAfterACall()).setup().get();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(web.getData(), shadowApp.getNextStartedActivity().getData());
        assertTrue(dialog.isFinishing());
        // Once SHOW_RATING is stored, calls no longer open the prompt, even though the stored day
        // is still long past.
        assertTrue(prefs.getBoolean(PrefsName.SHOW_RATING, false));
        assertNull(ratingAfterACall());
    }
}
