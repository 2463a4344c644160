/*
 * Time-set callback paired with MyTimePickerDialog. It keeps its own copy of the starting
 * Calendar, updates hour and minute on confirmation, and passes them with the dialog to a
 * TimePickerDelegate.
 */
package com.util.timepicker;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

public class MyOnTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	MyTimePickerDialog pk;
	Calendar calTime;
	TimePickerDelegate del;

	public Calendar getCalTime() {
		return calTime;
	}

	public void setCalTime(Calendar calTime) {
		this.calTime = calTime;
	}

	public MyTimePickerDialog getPk() {
		return pk;
	}

	public void setPk(MyTimePickerDialog pk) {
		this.pk = pk;
	}

	public MyOnTimeSetListener(TimePickerDelegate del, Calendar cal ) {

		this.del = del;
		// Copies the time into a fresh Calendar, so the caller's object is not modified here; cal
		// must be non-null.
		calTime = Calendar.getInstance();
		calTime.setTime(cal.getTime());

	}

	public TimePickerDelegate getDel() {
		return del;
	}

	public void setDel(TimePickerDelegate del) {
		this.del = del;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// HOUR_OF_DAY takes 0 to 23, the same range the picker reports, so 14 stays 14.
		calTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calTime.set(Calendar.MINUTE, minute);
		del.onTimeSet(pk, hourOfDay, minute);
	}

}
