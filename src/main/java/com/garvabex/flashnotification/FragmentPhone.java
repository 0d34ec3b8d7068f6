/*
 * Builds the call-flash settings screen and binds each control straight to shared preferences. Two
 * switches write booleans, and two seek bars write the flash-on and pause lengths in milliseconds;
 * each change is saved at once with apply(). Stored values are read only in onCreateView, to set
 * the controls' starting state. A test button starts or stops a flash run through PhoneService's
 * static flash method, and keeps whether a test is running in MainActivity.flash_test so the next
 * tap knows which to do.
 */
package com.garvabex.flashnotification;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class FragmentPhone extends Fragment {

	Context context;
	SwitchCompat btn_phone, btn_display_off;
	public static TextView  btn_test;

	TextView textTimeFlash, textTimePause;
	SeekBar seekBar, seekBarPause;
	SharedPreferences prefs;
	/**
	 * Lowest length, in milliseconds, that either seek bar may save; lower bar positions are shown
	 * and stored as this value.
	 */
	int min = 5;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_phone, container, false);
		// Base context of the host activity, used below for preferences, string resources and
		// starting PhoneService.
		context = getActivity().getBaseContext();
		
		prefs = Global.getPrefs(context);
		//========= BUTTONS ================================
		btn_phone = (SwitchCompat) v.findViewById(R.id.btn_phone);
		// Defaults to true when the key is unset, the same default PhoneReceiver uses when it
		// reads this key to decide whether a ringing call flashes.
		btn_phone.setChecked(prefs.getBoolean(PrefsName.PREF_FLASH, true));
		btn_phone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(PrefsName.PREF_FLASH, isChecked).apply();
			}
		});
		
		btn_display_off = (SwitchCompat) v.findViewById(R.id.btn_display_off);
		// PhoneReceiver passes this key to PhoneService.displayIsOff before flashing on a ring; it
		// is off by default.
		btn_display_off.setChecked(prefs.getBoolean(PrefsName.IS_DISPLAY_ON_CALL, false));
		btn_display_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(PrefsName.IS_DISPLAY_ON_CALL, isChecked).apply();
			}
		});
		    
		//========== PHONE_FLASH_TEST ============================================================
		btn_test = (TextView) v.findViewById(R.id.btn_test);
		//========== SEEKBAR =====================================================================
		textTimeFlash = (TextView) v.findViewById(R.id.textTime);
		textTimePause = (TextView) v.findViewById(R.id.textTimePause);

		seekBar = (SeekBar) v.findViewById(R.id.seekBar);
		seekBarPause = (SeekBar) v.findViewById(R.id.seekBarPause);

		// Toggles a test flash, taking a non-null PhoneService.context to mean the service is
		// running. When it is null, the tap only starts the service and leaves the flag and label
		// unchanged, so a second tap is needed. If flash throws, the lines after it are skipped,
		// so the label and flag also stay unchanged.
		btn_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MainActivity.flash_test){
					if(PhoneService.context != null){
						Log.e("FrPhone", "1");
		        		try{
							PhoneService.flash(true, false, false);
		        			btn_test.setText(context.getResources().getString(R.string.title_flash_test_stop));
		        			btn_test.setTextColor(Color.parseColor("#9E0817"));
		        			MainActivity.flash_test = true;
		        		}catch(RuntimeException e){
		        			Log.e("FrPhone", e.toString());
		        		}
		        	}else{
		        		context.startService(new Intent(context, PhoneService.class));
		        	}
				}else{
					if(PhoneService.context != null){
						Log.e("FrPhone", "1");
		        		try{
							PhoneService.flash(false, false, false);
		        			btn_test.setText(context.getResources().getString(R.string.title_flash_test));
		        			btn_test.setTextColor(Color.parseColor("#107A2B"));
		        			MainActivity.flash_test = false;
		        		}catch(RuntimeException e){
		        			Log.e("FrPhone", e.toString());
		        		}
		        	}else{
		        		context.startService(new Intent(context, PhoneService.class));
		        	}
				}
			}
		});
		
		// Both bars run from 0 to 2000 milliseconds.
		seekBar.setMax(2000);
		seekBarPause.setMax(2000);
		
		// Progress is set before the listeners are attached below, so restoring the saved values
		// here does not write them back.
		seekBar.setProgress(prefs.getInt(PrefsName.FLASH_LIGHT_SPEED, PrefsName.MIN_FLASH_ON));
		seekBarPause.setProgress(prefs.getInt(PrefsName.FLASH_LIGHT_SPEED_PAUSE, PrefsName.MIN_FLASH_PAUSE));
		
		textTimeFlash.setText(prefs.getInt(PrefsName.FLASH_LIGHT_SPEED, PrefsName.MIN_FLASH_ON) + " mls");
		textTimePause.setText(prefs.getInt(PrefsName.FLASH_LIGHT_SPEED_PAUSE, PrefsName.MIN_FLASH_PAUSE) + " mls");

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {  
				// fromUser is not checked, so any progress change is saved. Example: dragging to 3
				// shows and stores 5, while the bar itself stays at 3; dragging to 800 stores 800.
				if(progress >= min){
					textTimeFlash.setText(progress + " mls");
					prefs.edit().putInt(PrefsName.FLASH_LIGHT_SPEED, seekBar.getProgress()).apply();
				}else{
					textTimeFlash.setText(min + " mls");
					prefs.edit().putInt(PrefsName.FLASH_LIGHT_SPEED, min).apply();
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		seekBarPause.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {  
				// Applies the same clamp to the pause length, which is saved under its own key.
				if(progress >= min){
					textTimePause.setText(progress + " mls");
					prefs.edit().putInt(PrefsName.FLASH_LIGHT_SPEED_PAUSE, seekBar.getProgress()).apply();
				}else{
					textTimePause.setText(min + " mls");
					prefs.edit().putInt(PrefsName.FLASH_LIGHT_SPEED_PAUSE, min).apply();
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		return v;
	}
}
