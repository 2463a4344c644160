/*
 * Pairs a key with a mutable map of entries; its string form is just the map's.
 */
package com.daltara;

import java.util.HashMap;

public class HashMapTreeTemplate {
	/**
	 * Starts empty; setH replaces this reference without copying.
	 */
	HashMap<String, ? super Object> h = new HashMap<String, Object>();
	String key;
	
	@Override
	public String toString()
	{
		return h.toString();
	}

	public HashMap<String, ? super Object> getH() {
		return h;
	}
	public void setH(HashMap<String, ? super Object> h) {
		this.h = h;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
