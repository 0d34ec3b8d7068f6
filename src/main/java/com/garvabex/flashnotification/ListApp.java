/*
 * Loads every installed application in an AsyncTask and fills AppsActivity's list with it.
 * onPreExecute runs on the UI thread: it hides the list, shows the progress bar and reads the
 * saved package list. doInBackground builds one Item per application and flags those on that list.
 * onPostExecute sorts the items, attaches an adapter and swaps the progress bar back for the list.
 * The AppsActivity views are static and may be null, so each one is checked before use.
 */
package com.garvabex.flashnotification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListApp extends AsyncTask<String, Void, String>{

	String TAG = "ListApp";
	
	Context context;
	List<ApplicationInfo> packages;
	
	List<Item> items = new ArrayList<>();
	public static List<ItemIgnore> itemsIgnore = new ArrayList<>();
	
	public ListApp(Context context){
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		if(AppsActivity.listView != null)
			AppsActivity.listView.setVisibility(View.GONE);
		if(AppsActivity.progressBar != null)
			AppsActivity.progressBar.setVisibility(View.VISIBLE);
		
		// Loaded before doInBackground starts, so the background loop reads a list that is already
		// in place.
		itemsIgnore = LoadSaveListIgnor.LoadList(context);
	}

	@Override
	protected String doInBackground(String... arg0) {
		final PackageManager pm = context.getPackageManager();
				
		packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		Drawable img;
		Boolean ignor;
		for (ApplicationInfo packageInfo : packages) {
			String title = applicationLabel(pm, packageInfo);
			Uri imageUri = Uri.parse("android.resource://" + packageInfo.packageName + 
					"/" + packageInfo.icon);
	        
			ignor = false;
			// Linear scan with no early exit; a package listed twice is still flagged only once.
			for (int i = 0; i < itemsIgnore.size(); i++){
				if(itemsIgnore.get(i).getName().equals(packageInfo.packageName))
					ignor = true;
			}	
	        
			try {
				InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
				img = Drawable.createFromStream(inputStream, imageUri.toString());
				inputStream.close();
			}catch (IOException e) {
				// Any IOException, including a resource that cannot be opened, falls back to this
				// app's launcher icon.
				img = context.getResources().getDrawable(R.drawable.ic_launcher);
			}
			
			items.add(new Item(title, img, packageInfo.packageName, ignor));
		}
		// onPostExecute ignores this result.
		return null;
	}

	public String applicationLabel(PackageManager p, ApplicationInfo info){
		return p.getApplicationLabel(info).toString();
	}
		
	@Override
	protected void onPostExecute(String result) {
		Collections.sort(items, new ListComparator(context));
		
		AdapterApp adapterApp = new AdapterApp(context, R.layout.row_main_menu_list, items);
		if(AppsActivity.listView != null){
			AppsActivity.listView.setAdapter(adapterApp);
			AppsActivity.listView.setVisibility(View.VISIBLE);
		}
		if(AppsActivity.progressBar != null)
			AppsActivity.progressBar.setVisibility(View.GONE);
	}
}
