/*
 * Callback through which a repeat preference reports the chosen repeats value as an int.
 */
package com.preference;

public interface RepeatCallBack {

	void repeatsSet(int repeats);
}
