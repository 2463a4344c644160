/*
 * Callback that receives the picker and the chosen year, zero-based month and day once a date is
 * set.
 */
package com.util.datepicker;

public interface DatePickerDelegate {
	public void onDateSelect(MyDatePicker pk, int yy,int mm, int dd); 
}
