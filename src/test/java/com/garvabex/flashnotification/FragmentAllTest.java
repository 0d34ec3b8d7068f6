/*
 * Tests the all-apps flash switch in MainActivity's layout and the prompt that asks for
 * notification access. Access is granted by writing the app's NLService into the secure setting
 * enabled_notification_listeners, and payment by Billing.setBought. The switch needs both: without
 * access it opens DialogShowAccesNotification and stays off; with access but unpaid, the purchase
 * is refused and the switch falls back off; once bought, the first tap stores the purchase state
 * and only the next one turns the flash on.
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
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class FragmentAllTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);
    SharedPreferences prefs = Global.getPrefs(app);

    /**
     * Billing keeps bought products in a static set that outlives a single test, so clearing it
     * here keeps a later test from starting out paid.
     */
    @After
    public void unpay() {
        Billing.setBought(PrefsName.BUY_FULL, false);
    }

    /**
     * Each call consumes one entry of the started-activity queue; null means nothing else was
     * started.
     */
    private String nextActivity() {
        Intent intent = shadowApp.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void switchNeedsAccessAndThePurchase() {
        // Without notification access: the prompt opens with the screen and again on the switch.
        CompoundButton all = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.btn_all);
        assertEquals(DialogShowAccesNotification.class.getName(), nextActivity());
        // The default passed is true, so reading false shows the flag was actually written as off,
        // not merely absent.
        assertFalse(prefs.getBoolean(PrefsName.PREF_FLASH_ALL, true));
        all.performClick();
        assertEquals(DialogShowAccesNotification.class.getName(), nextActivity());
        assertFalse(all.isChecked());

        // With access, unpaid: the purchase runs, is refused, and the switch falls back off.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NLService.class.getName());
        // Clearing the queue makes index 0 below the broadcast sent by this second MainActivity,
        // which, once access is granted, asks the listener for its notification list through the
        // "command" extra.
        shadowApp.clearBroadcastIntents();
        all = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.btn_all);
        assertNull(nextActivity());
        assertEquals("list", shadowApp.getBroadcastIntents().get(0).getStringExtra("command"));
        all.performClick();
        // When the purchase is refused, nothing is stored either: getBuy still returns the default
        // FERST_ALL_DEF.
        assertFalse(all.isChecked());
        assertFalse(prefs.getBoolean(PrefsName.PREF_FLASH_ALL, true));
        assertEquals(PrefsName.FERST_ALL_DEF, Global.getBuy(app));

        // Bought: the purchase is stored on the first tap, and the next one turns the flash on.
        Billing.setBought(PrefsName.BUY_FULL, true);
        // The first paid tap only records the purchase; the switch stays off until a second tap,
        // which also shows a toast pointing to the app filter.
        all.performClick();
        assertEquals(PrefsName.FERST_ALL_TRUE, Global.getBuy(app));
        assertFalse(all.isChecked());
        all.performClick();
        assertTrue(all.isChecked());
        assertTrue(prefs.getBoolean(PrefsName.PREF_FLASH_ALL, false));
        assertEquals(app.getString(R.string.title_filter_apps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accessPromptButtons() {
        DialogShowAccesNotification dialog = Robolectric.setupActivity(DialogShowAccesNotification.class);
        assertEquals(app.getString(R.string.get_acces_text_notif) + "\n\n" + app.getString(R.string.get_acces_text_notif1)
                + "\n\n" + app.getString(R.string.get_acces_text_notif2),
                ((TextView) dialog.findViewById(R.id.info_text)).getText().toString());
        // Tapping the background and pressing Back both leave the prompt open, so only its two
        // buttons close it.
        dialog.findViewById(R.id.dialog_fon).performClick();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isFinishing());
        // OK opens the system's notification-listener settings and closes the prompt.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(dialog).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.setupActivity(DialogShowAccesNotification.class);
        // Cancel closes the prompt and stores Get_Acces_Notification as false, after which a new
        // main screen starts no activity.
        dialog.findViewById(R.id.btn_cl).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(prefs.getBoolean(PrefsName.Get_Acces_Notification, true));
        // Once cancelled, the main screen no longer opens the prompt by itself.
        Robolectric.setupActivity(MainActivity.class);
        assertNull(nextActivity());
    }
}
