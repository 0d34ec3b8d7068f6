/*
 * Reacts to incoming SMS broadcasts by starting a blink run through PhoneService and ending it
 * once the SMS pulse counter reaches its target. Each broadcast first makes sure the service
 * exists, using the application context to start it when the service's static context is still
 * null. All flash state lives in PhoneService statics, so this receiver and the app-notification
 * poll share one timer and can stop each other's runs.
 */
package com.garvabex.flashnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import static com.garvabex.flashnotification.PrefsName.*;

public class SmsReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;
    public boolean isRegistered;
    public static Context context = null;

    @Override
    public void onReceive(final Context ctx, Intent intent) {

        // PhoneService.context is non-null only after the service has been created; isRegistered
        // records which of the two cases held.
        if (PhoneService.context != null) {
            isRegistered = true;
            context = PhoneService.context;
            Log.e("Receiver", "context = PhoneService");
        }
        else {
            isRegistered = false;
            context = ctx.getApplicationContext();
            Log.e("Receiver", "context = ApplicationContext");

            // startService is asynchronous, so on this broadcast PhoneService.context may still be
            // null and the flash below is then skipped.
            context.startService(new Intent(context, PhoneService.class));
        }


        prefs = Global.getPrefs(SmsReceiver.this.context);

        // Any other action ends here, after the service start.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

            // The SMS option defaults to on when unset, unlike the all-apps option.
            if ((prefs.getBoolean(PREF_FLASH_SMS, true)) && (PhoneService.context != null)) {
                try {
                    if (!PhoneService.displayIsOff(context, IS_DISPLAY_ON_SMS))
                        PhoneService.flash(true, false, true);
                }
                catch(RuntimeException ex){ return; }
            }

            final Handler h = new Handler();
            // Polls every 1 ms until INT_FLASH_SMS equals FLASH_LIGHT_NUMBER_SMS (default 2), or no
            // flash sequence runs, then stops the flash and resets the counter. If the SMS option
            // is off at a check, the runnable is not reposted and the loop ends without calling
            // flash(false).
            h.postDelayed(new Runnable() {
                public void run() {

                    int i = prefs.getInt(FLASH_LIGHT_NUMBER_SMS, MIN_FLASH_NUM_SMS);

                    if (prefs.getBoolean(PREF_FLASH_SMS, true)) {

                        if (i == PhoneService.INT_FLASH_SMS || PhoneService.TimerFlashOn == null) {

                            // flash needs the service's static prefs and context, so it is called
                            // only once the service exists; the counter is reset either way.
                            if (PhoneService.context != null) {
                                try {
                                    PhoneService.flash(false, false, true);
                                }
                                catch(RuntimeException ex){}
                            }

                            PhoneService.INT_FLASH_SMS = 0;

                            h.removeCallbacks(this);
                            return;
                        }

                        h.postDelayed(this, 1);

                    }
                }
            }, 1);

        }
    }

}
