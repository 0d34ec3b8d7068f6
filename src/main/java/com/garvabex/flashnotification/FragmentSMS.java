/*
 * Builds the SMS-flash settings screen. Two switches and a number picker are set from shared
 * preferences when the view is created, and each later change is written back at once with
 * apply(), so other components that read the same keys see the new value. No state is kept beyond
 * the preference object.
 */
package com.garvabex.flashnotification;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

public class FragmentSMS extends Fragment {

	Context context;
	SwitchCompat btn_sms, btn_display_off;
	NumberPicker piker;
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sms, container, false);
		context = getActivity().getBaseContext();
		
		prefs = Global.getPrefs(context);
		//========= BUTTONS ================================
		btn_sms = (SwitchCompat) v.findViewById(R.id.btn_sms);
		// Enabled by default when the key has never been written.
		btn_sms.setChecked(prefs.getBoolean(PrefsName.PREF_FLASH_SMS, true));
		btn_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(PrefsName.PREF_FLASH_SMS, isChecked).apply();
			}
		});
		
		btn_display_off = (SwitchCompat) v.findViewById(R.id.btn_display_off);
		// Keeps the SMS display setting under its own key, separate from the call screen's
		// IS_DISPLAY_ON_CALL.
		btn_display_off.setChecked(prefs.getBoolean(PrefsName.IS_DISPLAY_ON_SMS, false));
		btn_display_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(PrefsName.IS_DISPLAY_ON_SMS, isChecked).apply();
			}
		});
		
		//========= Flash Number ================================
		piker = (NumberPicker) v.findViewById(R.id.piker);

		// The picker limits the flash count per SMS to 1 through 20, and the saved value is
		// applied only after this range is set.
		piker.setMinValue(1);
		piker.setMaxValue(20);
		piker.setValue(prefs.getInt(PrefsName.FLASH_LIGHT_NUMBER_SMS, PrefsName.MIN_FLASH_NUM_SMS));
		piker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Only the new value is saved; oldVal is not used.
				prefs.edit().putInt(PrefsName.FLASH_LIGHT_NUMBER_SMS, newVal).apply();
			}
		});
		
		return v;
	}
}
