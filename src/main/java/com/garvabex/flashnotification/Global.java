package com.garvabex.flashnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Global {

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The stored purchase state: FERST_ALL_TRUE once MainActivity.checkPurcase has seen the full
     * version bought, FERST_ALL_DEF until then.
     */
    public static String getBuy(Context context) {
        return getPrefs(context).getString(PrefsName.PREF_FLASH_BUY, PrefsName.FERST_ALL_DEF);
    }
}
