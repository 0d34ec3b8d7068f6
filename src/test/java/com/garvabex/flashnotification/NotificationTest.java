package com.garvabex.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);
    SharedPreferences prefs = Global.getPrefs(app);
    NLService listener;

    @Before
    public void listenerWithAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NLService.class.getName());
        listener = Robolectric.buildService(NLService.class).create().get();
    }

    @After
    public void unpay() {
        Billing.setBought(PrefsName.BUY_FULL, false);
    }

    /** Posts a notification with ticker text from the package and tells which service it starts. */
    private Intent post(String packageName) {
        Notification notification = new Notification();
        notification.tickerText = "news";
        shadowOf(listener).addActiveNotification(packageName, 1, notification);
        listener.onNotificationPosted(listener.getActiveNotifications()[listener.getActiveNotifications().length - 1]);
        return shadowApp.getNextStartedService();
    }

    @Test
    public void pickedAppFlashesOnlyWhenPaid() throws Exception {
        Torch torch = new Torch(app);
        List<ItemIgnore> picked = new ArrayList<>(Arrays.asList(new ItemIgnore("org.example.mail")));
        LoadSaveListIgnor.SaveList(app, picked);
        prefs.edit().putInt(PrefsName.FLASH_LIGHT_NUMBER, 3).putBoolean(PrefsName.PREF_FLASH_ALL, true).apply();

        // Unpaid: the listener starts nothing, and the service's own start flashes nothing.
        assertNull(post("org.example.mail"));
        Intent flash = new Intent(app, PhoneService.class).setAction(PrefsName.ACTION_FLASH_NOTIFICATIONS);
        Robolectric.buildService(PhoneService.class, flash).create().startCommand(0, 1);
        assertFalse(torch.isOnAfter(3000));

        // Paid through the main screen: its first tap stores the purchase, the second turns the flash on.
        Billing.setBought(PrefsName.BUY_FULL, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_all).performClick();
        activity.findViewById(R.id.btn_all).performClick();
        shadowApp.clearStartedServices();
        assertNull(post("org.example.other"));

        flash = post("org.example.mail");
        assertEquals(PrefsName.ACTION_FLASH_NOTIFICATIONS, flash.getAction());
        Robolectric.buildService(PhoneService.class, flash).create().startCommand(0, 1);
        assertTrue(torch.isOn());
        // Default times: a pulse every 1005 ms, lit for 5 ms.
        assertTrue(torch.isOnAfter(2012));
        assertEquals(2, PhoneService.INT_FLASH);
        assertFalse(torch.isOnAfter(1005));
        assertEquals(0, PhoneService.INT_FLASH);
        assertFalse(torch.isOnAfter(5000));

        // An SMS during the flash takes it over: still one pulse a period, and all stops after the SMS's two.
        Robolectric.buildService(PhoneService.class, flash).create().startCommand(0, 1);
        torch.isOnAfter(500);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertTrue(torch.isOnAfter(1007));
        assertEquals(1, PhoneService.INT_FLASH_SMS);
        assertFalse(torch.isOnAfter(5000));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // The screen is unlocked and the flash is asked for a locked one only: nothing flashes, nor polls.
        prefs.edit().putBoolean(PrefsName.IS_DISPLAY_ON_APP, true).apply();
        Robolectric.buildService(PhoneService.class, flash).create().startCommand(0, 1);
        assertFalse(torch.isOnAfter(10));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void commandsListAndClearTheActiveNotifications() {
        post("org.example.mail");
        // With access, the service asks the listener for the list when it is created.
        Robolectric.buildService(PhoneService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (Intent intent : shadowApp.getBroadcastIntents())
            if (PrefsName.ACTION_NOTIFICATION_EVENT.equals(intent.getAction()))
                events.add(intent.getStringExtra("notification_event"));
        assertEquals(Arrays.asList("onNotificationPosted :org.example.mailn", "=====================", "1 org.example.mailn", "===== Notification List ===="), events);

        app.sendBroadcast(new Intent(PrefsName.ACTION_NOTIFICATION_COMMAND).putExtra("command", "clearall"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listener.getActiveNotifications().length);
    }
}
