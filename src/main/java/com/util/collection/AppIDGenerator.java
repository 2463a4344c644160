/*
 * Hands out sequential int ids 0, 1, 2 and so on from a static counter, one per call, for the life
 * of the process.
 */
package com.util.collection;

public class AppIDGenerator {
	static int appId = 0;

	public static int getAppId() {
		return appId++;
	}

}
