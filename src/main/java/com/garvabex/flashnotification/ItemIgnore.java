/*
 * Serializable holder for one package name, which ListApp and NLService compare by exact string
 * equality.
 */
package com.garvabex.flashnotification;

import java.io.Serializable;

public class ItemIgnore implements Serializable  {
	private String name;
	
	public ItemIgnore(String name) {
		this.name = name;

	}

	public String getName() {
		return name;
	}
	
}
