/*
 * Checks that an incoming SMS flashes the torch FLASH_LIGHT_NUMBER_SMS times. With no service
 * running, the receiver only starts PhoneService; with the service created, the torch pulses and
 * PhoneService.INT_FLASH_SMS counts down until the pulses stop.
 */
package com.garvabex.flashnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void smsPulsesTheTorchThePickedNumberOfTimes() throws Exception {
        Torch torch = new Torch(app);
        Global.getPrefs(app).edit().putInt(PrefsName.FLASH_LIGHT_NUMBER_SMS, 3).apply();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");

        // The service isn't running: the receiver starts it.
        PhoneService.context = null;
        // The first SMS only starts the service and lights nothing.
        app.sendBroadcast(sms);
        assertFalse(torch.isOnAfter(10));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PhoneService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(PhoneService.class, service).create();
        app.sendBroadcast(sms);
        // Three pulses at the default times are lit at 0, 1005 and 2010 ms; the third is still lit
        // at 2012, and by 3017 the count has reached 0 and the pulse that would have started at
        // 3015 never comes.
        assertTrue(torch.isOnAfter(0));
        // Default times: a pulse every 1005 ms, lit for 5 ms.
        assertTrue(torch.isOnAfter(2012));
        assertEquals(2, PhoneService.INT_FLASH_SMS);
        assertFalse(torch.isOnAfter(1005));
        assertEquals(0, PhoneService.INT_FLASH_SMS);
        assertFalse(torch.isOnAfter(5000));
        // Nothing is left polling, also from the first SMS, which found no service.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
