/*
 * Reacts to phone-state and outgoing-call broadcasts to drive the call flash: a ringing call
 * starts PhoneService's flash, and answering or returning to idle stops it. The last state is kept
 * in the "state" preference with commit(). The static wasRinging tells an answered incoming call
 * from an outgoing one across separate broadcasts. When a call ends, it may also open
 * DialogShowRating once at least one day has passed since the first recorded call end.
 */
package com.garvabex.flashnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Calendar;

public class PhoneReceiver extends BroadcastReceiver {
	public static boolean wasRinging = false;
	public static Context context;
	public static SharedPreferences prefs;
	
	public boolean isRegistered;

	@Override
    public void onReceive(Context cont, Intent i) {
		Bundle bundle = i.getExtras();

		// A non-null PhoneService.context is taken to mean the service is running; otherwise the
		// service is started and the application context is used instead. Every flash call below
		// requires PhoneService.context, so they are skipped for this broadcast while it is null.
		if(PhoneService.context != null){
			isRegistered = true;
			context = PhoneService.context;
			Log.e("Receiver", "context = PhoneService");
		}else{
			isRegistered = false;
			context = cont.getApplicationContext();
			Log.e("Receiver", "context = ApplicationContext");
			context.startService(new Intent(context, PhoneService.class));
		}
		
    	if(bundle != null){
			prefs = Global.getPrefs(context);
			
	        	String state = bundle.getString(TelephonyManager.EXTRA_STATE);
	        	if (state != null) Log.d("EXTRA_STATE", state);
	        	
	        	if("OFFHOOK".equals(prefs.getString("state", null))){
	        		Log.e("STATE", prefs.getString("state", "null"));
	        	}
	        			
	        	Log.e("RINGER_MODE_CHANGED", i.getAction());

	        	if(i.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
	        		// commit() writes synchronously, so the next broadcast reads this state. An
	        		// outgoing call also sets wasRinging.
	        		prefs.edit().putString("state", state).commit();
					wasRinging = true;
	            }else if (state != null){
	        		if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
	        			prefs.edit().putString("state", state).commit();
	        			wasRinging = true;
	        			
	        			// Flashes only if call flashing is on (default true) and
	        			// PhoneService.displayIsOff returns false for the call display key;
	        			// exceptions from the service are swallowed.
	        			if(prefs.getBoolean(PrefsName.PREF_FLASH, true) && PhoneService.context != null){
		        			try{
		        				if(!PhoneService.displayIsOff(context, PrefsName.IS_DISPLAY_ON_CALL)){
		        					PhoneService.flash(true, false, false);
		        				}
	        				}catch (RuntimeException e) {}
	        			}
	        		}else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
	        			prefs.edit().putString("state", state).commit();
	        			// OFFHOOK after a ring is an answered call and stops the flash; without a
	        			// ring it is only logged.
	        			if(!wasRinging) {
							//phone is calling out from within phone
							Log.e("TELEFON", "RING + ");
						}else {
							Log.e("TELEFON", "ANSWER" );
		        			//answered
		        			if(prefs.getBoolean(PrefsName.PREF_FLASH, true) && PhoneService.context != null){
			        			try{
									PhoneService.flash(false, false, false);
								} catch (RuntimeException e) {}
		        			}
	
	        			}
	
	        		}else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
	        			wasRinging = false;
	    
	        			String state_old = prefs.getString("state", "");
	        			// A repeated IDLE does nothing, since the stored state is already IDLE
	        			// after the first one. The "" written below is overwritten with IDLE at
	        			// the end of this block.
	        			if(!state_old.equals(TelephonyManager.EXTRA_STATE_IDLE)){
				        	if(prefs.getBoolean(PrefsName.PREF_FLASH, true) && PhoneService.context != null){
			        			try{
									PhoneService.flash(false, false, false);
								} catch (RuntimeException e) {}
		        			}
				        	
				        	//===== SHOW DIALOG RATING ==============================================
							prefs.edit().putString("state", "").commit();
				        	if(!prefs.getBoolean(PrefsName.SHOW_RATING, false)){
				        		//---  DAY ------------
					        	// Days count on across years, 366 numbers to a year, so a later year's day is later.
					        	Calendar now = Calendar.getInstance();
					        	int day = now.get(Calendar.YEAR) * 366 + now.get(Calendar.DAY_OF_YEAR);	
					        	
					        	// The first call end records today's day number and shows nothing.
					        	// Later call ends open the dialog whenever the day number is at
					        	// least one more than the stored one: with stored D, nothing
					        	// happens at D and the dialog opens at D+1 or later. The stored
					        	// day is not updated here.
					        	if(prefs.getInt(PrefsName.PREFS_SHOW_RATING_DAY, 0) == 0){
					        		prefs.edit().putInt(PrefsName.PREFS_SHOW_RATING_DAY, day).apply();
					        	}else if(day >= prefs.getInt(PrefsName.PREFS_SHOW_RATING_DAY, 0) + 1
					        			 ){

					        		Intent rating = new Intent(context,  DialogShowRating.class);
									// NEW_TASK is required because this context is not an
									// Activity.
									rating.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									rating.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
									context.startActivity(rating);	 
					        	}	
				        	}
				        	//===== SHOW DIALOG RATING ==============================================
				        	
						}
						prefs.edit().putString("state", state).commit();
	        		}
	        	}
    	}
    }
}
