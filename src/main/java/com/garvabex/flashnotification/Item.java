/*
 * Holds one row of the app list: a label, an icon, a description (ListApp passes the package name)
 * and whether the package is on the saved list.
 */
package com.garvabex.flashnotification;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Item implements Serializable  {
	private String name;
	private Drawable image;
	private String description;
	private boolean ignore;
	
	public Item(String name, Drawable image, String description, boolean ignor) {
		this.name = name;
		this.image = image;
		this.description = description;
		this.ignore = ignor;
	}
	
	public String getName() {
		return name;
	}

	public Drawable getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the flag boxed as a Boolean.
	 */
	public Boolean getIgnor(){ 
		return ignore;
	}
	

}
