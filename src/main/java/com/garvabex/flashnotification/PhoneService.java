/*
 * Runs a repeating camera-flash blink for app notifications and incoming SMS, using the torch API
 * on Android M and later and the older Camera object below it. flash(true) resets the pulse
 * counters, lights the flash and schedules UpdateTimerFlashOn. Each period that runnable re-reads
 * the timing preferences, calls setFlash for one short pulse and counts it for the source named in
 * the last flash call. flash(false) cancels the timer, nulls it and turns the light off.
 * startFlashAll and SmsReceiver poll the counters and call flash(false) once the configured pulse
 * count is reached. All state is static and set by onCreate or onStartCommand, so the service must
 * exist first, and either source's flash(true) or flash(false) also resets or stops the other's
 * run.
 */
package com.garvabex.flashnotification;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import static com.garvabex.flashnotification.PrefsName.*;

public class PhoneService extends Service
{
    final  String LOG_TAG = "Service";
    /**
     * Gates only the debug-level logs; the Log.e calls write regardless of this flag.
     */
    boolean DEBUG = true;
    static Service service = null;

    /**
     * Static so that flash, setFlash, the timer runnable and SmsReceiver can reach them without an
     * instance; both stay null until onCreate or onStartCommand runs, and SmsReceiver tests
     * context for null to tell whether the service exists.
     */
    public static Context context = null;
    public static SharedPreferences prefs = null;

    /**
     * Pulse counters for SMS runs and app runs, raised by UpdateTimerFlashOn on each tick and
     * reset to 0 by flash(true) and by the polling loop that ends a run.
     */
    public static int INT_FLASH_SMS = 0;
    /**
     * Legacy camera used only below API 23: opened by flash(true), released and nulled by
     * flash(false).
     */
    public static Camera cam = null;
    /**
     * Lit time and gap in ms; the 200 values only hold until flash or a timer tick reloads them
     * from preferences with defaults of 5 and 1000.
     */
    static int TIME_FLASH_ON = 200;
    static int TIME_FLASH_PAUSE  = 200;
    public static int INT_FLASH = 0;
    /**
     * Select which counter each tick raises; every flash call overwrites them, so the newest
     * caller decides.
     */
    private static boolean ALL_APP = false;
    private static boolean SMS_APP = false;



    @Override
    public void onCreate() {
        super.onCreate();

        PhoneService.service = this;
        this.context = this;

        this.prefs = Global.getPrefs(this.context);

        Fabric.with(this, new Crashlytics());

        // The secure setting lists the enabled notification listener components; a substring match
        // on the package name is taken as access being granted.
        final String notificationListeners = Settings.Secure.getString(this.context.getContentResolver(), "enabled_notification_listeners");
        final String packageName = this.context.getPackageName();

        // check to see if the enabledNotificationListeners String contains our package name
        if (notificationListeners == null || !notificationListeners.contains(packageName)) {
            // Without listener access the all-apps option is switched off, so startFlashAll will
            // not flash until the option is set again.
            this.prefs.edit().putBoolean(PREF_FLASH_ALL, false).apply();
        }
        else{
            // With access, a "list" command is broadcast on ACTION_NOTIFICATION_COMMAND for
            // whichever receiver handles that action.
            Intent i = new Intent(ACTION_NOTIFICATION_COMMAND);
            i.putExtra("command","list");
            sendBroadcast(i);
        }

        if (DEBUG) Log.d(LOG_TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        this.context = this;

        this.prefs = Global.getPrefs(this.context);

        // A null intent, a null action or any other action only keeps the service running.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                Log.e("<<< ACTION >>>", action);

                // проверка типа интента
                if (ACTION_FLASH_NOTIFICATIONS.equals(action)) {
                    startFlashAll();
                }
            }
        }

        // If the process is killed, the system does not recreate the service until a new start
        // request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DEBUG) Log.d(LOG_TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) Log.d(LOG_TAG, "onBind");
        // Binding is not supported; callers reach the service through start intents and the static
        // methods.
        return null;
    }

    //**********************************************************************************************
    //* Flash
    //**********************************************************************************************
    public static void flash(boolean flash, boolean all_app, boolean sms_app){

        // Needs prefs and context set by onCreate or onStartCommand; called before that, this line
        // throws NullPointerException.
        TIME_FLASH_ON = prefs.getInt(FLASH_LIGHT_SPEED, MIN_FLASH_ON);
        TIME_FLASH_PAUSE = prefs.getInt(FLASH_LIGHT_SPEED_PAUSE, MIN_FLASH_PAUSE);

        ALL_APP = all_app;
        SMS_APP = sms_app;

       // Without a flash unit nothing happens and the timer is never created, so the polling loops
       // end at their first check because TimerFlashOn is null.
       if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

            if (TimerFlashOn == null)
                TimerFlashOn = new Handler();

            if (flash) { //включить

                // Both counters restart at zero, so a run already being polled starts its count
                // again.
                INT_FLASH = 0;
                INT_FLASH_SMS = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    String cameraId = null;
                    try {
                        // The torch of the first camera id in the list is the one switched.
                        cameraId = camManager.getCameraIdList()[0];
                        camManager.setTorchMode(cameraId, true);

                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                else {

                    // setFlash only switches the mode of an open cam, so the camera is opened and
                    // previewed here; an already open cam just has its preview restarted.
                    if (cam == null) {
                        cam = Camera.open();
                        cam.startPreview();
                    }
                    else{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            cam = Camera.open();
                        cam.startPreview();
                    }

                }

                // The first tick comes one full period later, e.g. 5 + 1000 = 1005 ms. On API 23+
                // the torch switched on above stays lit until that tick's off step, about 1010 ms
                // after start. A sequence already running is replaced, not doubled.
                TimerFlashOn.removeCallbacks(UpdateTimerFlashOn);
                TimerFlashOn.postDelayed(UpdateTimerFlashOn, TIME_FLASH_ON + TIME_FLASH_PAUSE);
                Log.e("FLASH", "START");
            }
            else { //выключить

                // Nulling the handler is the signal both polling loops check to end their run.
                TimerFlashOn.removeCallbacks(UpdateTimerFlashOn);
                TimerFlashOn = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    String cameraId = null;
                    try {
                        cameraId = camManager.getCameraIdList()[0];
                        camManager.setTorchMode(cameraId, false);

                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                else {

                    try {
                        // cam is null when it was never opened or flash(false) already released
                        // it; that case is only logged.
                        if (cam != null) {
                            Camera.Parameters p = cam.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            cam.setParameters(p);
                            cam.stopPreview();
                            cam.release();
                            cam = null;
                        } else {
                            Log.e("FLASH", "Error: null");
                        }
                    } catch (Exception ex) {
                        Log.e("FLASH", "Error: " + ex.toString());
                    }

                }
            }
        }
    }

    /**
     * One pulse: lights the flash now and posts a runnable that turns it off TIME_FLASH_ON ms
     * later, 5 ms with defaults. On the legacy path it only changes the flash mode of a cam opened
     * by flash(true) and does nothing when cam is null.
     */
    public static void setFlash(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, true);

            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
        else {

            try {
                if (cam != null) {
                    Camera.Parameters p = cam.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // A new Handler per pulse, bound to the calling thread's looper, which for timer ticks is
        // the thread TimerFlashOn was created on.
        final Handler h = new Handler();

        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    String cameraId = null;
                    try {
                        cameraId = camManager.getCameraIdList()[0];
                        camManager.setTorchMode(cameraId, false);

                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                else {

                    try {
                        if (cam != null) {
                            Camera.Parameters p = cam.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            cam.setParameters(p);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                h.removeCallbacks(this);

            }
        }, TIME_FLASH_ON);

    }

    //**********************************************************************************************
    //* Flash all apps
    //**********************************************************************************************
    Handler handler_all;

    public void startFlashAll() {

        // Runs only when the all-apps option is on and Global.getBuy returns FERST_ALL_TRUE.
        if ((prefs.getBoolean(PREF_FLASH_ALL, false) & Global.getBuy(this.context).equals(FERST_ALL_TRUE)) ) {

            // displayIsOff() is true only when the IS_DISPLAY_ON_APP option is on and the keyguard
            // is not showing. In that case no flash starts, and the polling below ends at once
            // unless another sequence runs. If the flash fails to start, nothing polls.
            try {
                //включить флеш если не заблакирован экран заданный в IS_DISPLAY_ON_APP
                if (!PhoneService.displayIsOff(context, IS_DISPLAY_ON_APP))
                    flash(true, true, false);
            }
            catch (RuntimeException exx){
                Log.e("FLASH", exx.toString());
                return;
            }

            if (handler_all == null)
                handler_all = new Handler();

            // Polls every 1 ms until UpdateTimerFlashOn has counted FLASH_LIGHT_NUMBER pulses, or
            // no sequence runs any more. With the default of 2 and a 1005 ms period, the flash
            // stops about 2010 ms after it started.
            handler_all.postDelayed(new Runnable() {
                public void run() {

                    // The target count is re-read on every check, so a changed setting applies to
                    // a run already in progress.
                    int i = prefs.getInt(FLASH_LIGHT_NUMBER, MIN_FLASH_NUM);

                    // Exact equality: the loop ends when the counter equals the configured number,
                    // or when the flash was stopped or never started (e.g. by a later caller).
                    if (i == INT_FLASH || TimerFlashOn == null) {

                        try {
                            flash(false, true, false);
                        }
                        catch (RuntimeException ex){
                            Log.e("FLASH", ex.toString());
                        }

                        // Only the app counter is reset here; INT_FLASH_SMS is left to the SMS
                        // poll.
                        INT_FLASH = 0;
                        handler_all.removeCallbacks(this);
                        return;
                    }

                    handler_all.postDelayed(this, 1);

                }
            }, 1);

        }

    }

    /**
     * Keeps reposting itself until flash(false) removes it; reaching the target count never stops
     * it by itself, only the polling loops do.
     */
    public static Runnable UpdateTimerFlashOn = new Runnable() {
        public void run() {

            TIME_FLASH_ON = prefs.getInt(FLASH_LIGHT_SPEED, MIN_FLASH_ON);
            TIME_FLASH_PAUSE = prefs.getInt(FLASH_LIGHT_SPEED_PAUSE, MIN_FLASH_PAUSE);

            setFlash();
            TimerFlashOn.postDelayed(this, TIME_FLASH_ON + TIME_FLASH_PAUSE);

            // With the default target of 2, the first tick makes INT_FLASH 1 and the second makes
            // it 2, which the app poll then matches.
            if (ALL_APP)
                INT_FLASH++;

            if (SMS_APP)
                INT_FLASH_SMS++;

        }
    };
    /**
     * Non-null from the first flash call until flash(false); the polling loops read null as no run
     * being active.
     */
    static Handler TimerFlashOn = null;

    //включен ли экран (если заблакирован экран значит он выключен)
    public static boolean displayIsOff(Context context, String name_prefs) {
        // The option defaults to false, so an unset key never blocks the flash.
        if (Global.getPrefs(context).getBoolean(name_prefs, false)) {
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // inKeyguardRestrictedInputMode is true while the lock screen shows, which yields
            // false here and lets callers go ahead with the flash.
            if (myKM.inKeyguardRestrictedInputMode()) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }


}
