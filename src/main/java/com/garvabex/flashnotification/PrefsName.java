/*
 * Holds the preference keys, broadcast action names and numeric defaults shared by the service,
 * the SMS receiver and the rest of the app, as static fields pulled in by a static wildcard
 * import. The keys are passed to SharedPreferences getters, and the MIN_ values are the fallbacks
 * used when a key has no stored value.
 */
package com.garvabex.flashnotification;

public class PrefsName {

    public static String X = "fgtrRRTggIOPbbvcCCC5466VTghdftbBNNN";
    public static String PREF_FLASH_BUY = "_TIMER";

    public static String FERST_ALL_DEF  = "not_buy";
    /**
     * The value Global.getBuy must return for startFlashAll to flash.
     */
    public static String FERST_ALL_TRUE = "buy";
    public static String BUY_FULL = "full_version";

    /**
     * Default lit time and gap in milliseconds, read through FLASH_LIGHT_SPEED and
     * FLASH_LIGHT_SPEED_PAUSE.
     */
    public static int MIN_FLASH_ON = 5;
    public static int MIN_FLASH_PAUSE = 1000;

    public static String FLASH_LIGHT_NUMBER = "_FLASH_LIGHT_NUMBER";
    /**
     * Default pulse count for an app notification; the SMS count below has its own key and
     * default.
     */
    public static int MIN_FLASH_NUM = 2;

    public static String FLASH_LIGHT_NUMBER_SMS = "_FLASH_LIGHT_NUMBER_SMS";
    public static int MIN_FLASH_NUM_SMS = 2;

    public static String PREF_FLASH = "_PREF_FLASH";
    public static String PREF_FLASH_SMS = "_PREF_FLASH_SMS";
    public static String PREF_FLASH_ALL = "_PREF_FLASH_ALL";
    public static String SHOW_RATING  = "_SHOW_RATING";
    public static String PREFS_SHOW_RATING_DAY  = "_PREFS_SHOW_RATING_DAY";

    public static String FLASH_LIGHT_SPEED = "_FLASH_LIGHT_SPEED";
    public static String FLASH_LIGHT_SPEED_PAUSE = "_FLASH_LIGHT_SPEED_PAUSE";

    public static String Get_Acces_Notification = "_Get_Acces_Notification";

    public static String ACTION_NOTIFICATION_EVENT = "com.garvabex.flashnotification.NOTIFICATION_LISTENER_EXAMPLE";
    public static String ACTION_NOTIFICATION_COMMAND = "com.garvabex.flashnotification.NOTIFICATION_LISTENER_SERVICE_EXAMPLE";

    /**
     * The start action that onStartCommand answers with startFlashAll.
     */
    public static String ACTION_FLASH_NOTIFICATIONS = "com.garvabex.flashnotification.ACTION_FLASH_NOTIFICATIONS";

    //ignor
    public static String ListName = "Ignor";
    public static String ListFolder = "List";
    public static String ListEnds = ".dat";


    //настройки на блокировку экрана для включения флеша
    public static String IS_DISPLAY_ON_CALL = "_IS_DISPLAY_ON_CALL";
    /**
     * IS_DISPLAY_ON_SMS is checked by SmsReceiver and IS_DISPLAY_ON_APP by startFlashAll, each
     * through displayIsOff.
     */
    public static String IS_DISPLAY_ON_SMS = "_IS_DISPLAY_ON_SMS";
    public static String IS_DISPLAY_ON_APP = "_IS_DISPLAY_ON_APP";

}
