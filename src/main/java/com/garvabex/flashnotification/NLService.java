/*
 * Listens to the system notification stream. When notification flashing is enabled, it starts
 * PhoneService with the flash action for notifications from packages on the saved list. Each
 * posted or removed notification is also reported as an ACTION_NOTIFICATION_EVENT broadcast. A
 * receiver, registered for the service's lifetime, answers ACTION_NOTIFICATION_COMMAND intents
 * that either clear all notifications or list the active ones.
 */
package com.garvabex.flashnotification;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the access to the notification stream. 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NLService extends NotificationListenerService {

	private String TAG = this.getClass().getSimpleName();
	private NLServiceReceiver nlservicereciver;
	Context context;
	
	private SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		prefs = Global.getPrefs(context);
		
		// Registered here and unregistered in onDestroy under the same SDK check, so the two calls
		// always pair.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	        nlservicereciver = new NLServiceReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(PrefsName.ACTION_NOTIFICATION_COMMAND);
	        registerReceiver(nlservicereciver,filter);
		}
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			unregisterReceiver(nlservicereciver);
		}
	}

	/**
	 * Reloaded from the file on each qualifying notification, so edits to the saved list take
	 * effect on the next notification without a restart.
	 */
	public static List<ItemIgnore> itemsIgnore = new ArrayList<>();
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// if flash enables
			if ((prefs.getBoolean(PrefsName.PREF_FLASH_ALL, false) & Global.getBuy(context).equals(PrefsName.FERST_ALL_TRUE))
					&& (sbn.getNotification().tickerText != null)) {
				// check for equals package
				itemsIgnore = LoadSaveListIgnor.LoadList(context);
				// Flashing needs PREF_FLASH_ALL set, Global.getBuy equal to FERST_ALL_TRUE, and a
				// non-null tickerText; the single & evaluates both preference checks. Each list
				// entry equal to the posting package, other than the package "android", starts
				// PhoneService once, so a package listed twice starts it twice.
				for (int i = 0; i < itemsIgnore.size(); i++) {
					boolean picked = itemsIgnore.get(i).getName().equals(sbn.getPackageName());
					if((!"android".equals(sbn.getPackageName())) & picked){
						/////// FLASH ///////
						Intent i1 = new Intent(getBaseContext(), PhoneService.class);
						i1.setAction(PrefsName.ACTION_FLASH_NOTIFICATIONS);
						startService(i1);
					}
				}
			}

			// Runs whether or not a flash was started.
			Log.i(TAG, "**********  onNotificationPosted");
			Log.i(TAG, "ID :" + sbn.getId() + " : " + sbn.getNotification().tickerText + " : " + sbn.getPackageName());
			Intent i = new Intent(PrefsName.ACTION_NOTIFICATION_EVENT);
			i.putExtra("notification_event", "onNotificationPosted :" + sbn.getPackageName() + "n");
			sendBroadcast(i);
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent i = new Intent(PrefsName.ACTION_NOTIFICATION_EVENT);
			i.putExtra("notification_event", "onNotificationRemoved :" + sbn.getPackageName() + "n");
			sendBroadcast(i);
		}
	}

	class NLServiceReceiver extends BroadcastReceiver {
 
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// "clearall" cancels every notification this listener can clear. "list" sends a
				// header event, then one event per active notification numbered from 1, then a
				// closing event. Any other command is ignored.
				if ("clearall".equals(intent.getStringExtra("command"))) {
					NLService.this.cancelAllNotifications();
				} 
				else if ("list".equals(intent.getStringExtra("command"))) {
					Intent i1 = new Intent(PrefsName.ACTION_NOTIFICATION_EVENT);
					i1.putExtra("notification_event", "=====================");
					sendBroadcast(i1);
					int i = 1;
					// A RuntimeException from getActiveNotifications is logged, and the closing
					// event is still sent.
					try{
						for (StatusBarNotification sbn : NLService.this.getActiveNotifications()) {
							Intent i2 = new Intent(PrefsName.ACTION_NOTIFICATION_EVENT);
							i2.putExtra("notification_event", i + " " + sbn.getPackageName() + "n");
							sendBroadcast(i2);
							i++;
						}
					}catch(RuntimeException e){
						Log.e("RuntimeException", e.toString());
					}
					Intent i3 = new Intent(PrefsName.ACTION_NOTIFICATION_EVENT);
					i3.putExtra("notification_event", "===== Notification List ====");
					sendBroadcast(i3);
				}
			}
		}
	}
}
