/*
 * Callback that receives the dialog and the chosen hour (0 to 23) and minute once a time is set.
 */
package com.util.timepicker;

public interface TimePickerDelegate {
	public void onTimeSet(MyTimePickerDialog pk, int hh, int mm);

}
