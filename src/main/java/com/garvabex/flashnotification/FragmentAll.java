/*
 * Settings screen that binds its controls to shared preferences. These are a main flash switch
 * (`PREF_FLASH_ALL`), a display switch (`IS_DISPLAY_ON_APP`), a 1–20 number picker
 * (`FLASH_LIGHT_NUMBER`) and a button that opens AppsActivity. The main switch stays on only when
 * this package appears in the secure setting `enabled_notification_listeners` and `Global.getBuy`
 * returns `FERST_ALL_TRUE`. Otherwise it stores false and turns itself back off.
 * `checkNotification` runs before the controls are read. It sends a "list" command broadcast when
 * access exists, and otherwise may show the access dialog and forces the main flag off.
 */
package com.garvabex.flashnotification;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

public class FragmentAll extends Fragment {
    SwitchCompat btn_all;
    SwitchCompat btn_display_off;
    TextView btn_apps;
    Context context;
    SharedPreferences prefs;
    NumberPicker piker;

    public FragmentAll() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_all, container, false);

        // This is not an Activity context, which is why every `startActivity` here adds
        // `FLAG_ACTIVITY_NEW_TASK`.
        context = getActivity().getBaseContext();
        prefs = Global.getPrefs(context);


        // Runs before the switch reads its stored value. `apply` updates the in-memory preferences
        // at once, so the false written when access is missing is already what `btn_all` reads.
        checkNotification();


        btn_all = (SwitchCompat) v.findViewById(R.id.btn_all);
        btn_all.setChecked(prefs.getBoolean(PrefsName.PREF_FLASH_ALL, false));
        btn_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
                String packageName = context.getPackageName();
                // A substring test against the setting's listener string. A null setting counts as
                // no access.
                if(enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName)){
                    if(Global.getBuy(context).equals(PrefsName.FERST_ALL_TRUE)){
                        prefs.edit().putBoolean(PrefsName.PREF_FLASH_ALL, isChecked).apply();
                        if(isChecked) {
                            MainActivity.Message(context.getResources().getString(R.string.title_filter_apps));
                        }

                    } else {
                        // Without the purchase state the flag is written false and the switch is
                        // unchecked, so the stored value and the visible state agree.
                        MainActivity.checkPurcase();
                        prefs.edit().putBoolean(PrefsName.PREF_FLASH_ALL, false).apply();
                        btn_all.setChecked(false);
                    }

                } else {
                    // Access is missing, so the access dialog is shown regardless of the
                    // `Get_Acces_Notification` flag that `checkNotification` honours.
                    Intent i = new Intent(context, DialogShowAccesNotification.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    context.startActivity(i);
                    prefs.edit().putBoolean(PrefsName.PREF_FLASH_ALL, false).apply();
                    btn_all.setChecked(false);
                }

            }
        });


        btn_display_off = (SwitchCompat) v.findViewById(R.id.btn_display_off);
        btn_display_off.setChecked(prefs.getBoolean(PrefsName.IS_DISPLAY_ON_APP, false));
        btn_display_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(PrefsName.IS_DISPLAY_ON_APP , isChecked).apply();
            }
        });

        btn_apps = (TextView)v.findViewById(R.id.btn_apps);
        btn_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, AppsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        piker = (NumberPicker) v.findViewById(R.id.piker);
        piker.setMinValue(1);
        piker.setMaxValue(20);
        // When nothing is stored, the picker shows `MIN_FLASH_NUM`. Because of the picker's
        // limits, stored values stay between 1 and 20.
        piker.setValue(prefs.getInt(PrefsName.FLASH_LIGHT_NUMBER, PrefsName.MIN_FLASH_NUM));

        piker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each change is saved immediately, with no confirm step.
                prefs.edit().putInt(PrefsName.FLASH_LIGHT_NUMBER, newVal).apply();
            }
        });

        return v;
    }

    public void checkNotification(){
        String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();
        if(enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName)){

            // With access granted, a broadcast on `ACTION_NOTIFICATION_COMMAND` carries the extra
            // `command` set to "list".
            Intent i = new Intent(PrefsName.ACTION_NOTIFICATION_COMMAND);
            i.putExtra("command","list");
            context.sendBroadcast(i);
        } else {
            // The flag defaults to true, so the dialog keeps opening on each view creation until
            // the user presses its cancel button.
            if(prefs.getBoolean(PrefsName.Get_Acces_Notification, true)) {
                Intent i = new Intent(context, DialogShowAccesNotification.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(i);
            }
            // The main flag is forced off whenever access is missing, even if the user had enabled
            // it earlier.
            prefs.edit().putBoolean(PrefsName.PREF_FLASH_ALL,false).apply();
        }


    }


}
