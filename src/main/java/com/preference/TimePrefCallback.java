/*
 * Callback that receives a confirmed time range as a "from,to" string of 24-hour times.
 */
package com.preference;

public interface TimePrefCallback {

	void fromTimeToTimeSet(String fromToTime);
}
