/*
 * Date-set callback that writes the chosen date into a Calendar and forwards it to a
 * DatePickerDelegate, together with the MyDatePicker attached through setPk. This is the same
 * Calendar object handed to the picker, so the picker's formatters see each confirmed date.
 */
package com.util.datepicker;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
	private MyDatePicker pk;
	private Calendar currentCal;
	private DatePickerDelegate delegate;
	
	public MyDatePicker getPk() {
		return pk;
	}

	public void setPk(MyDatePicker pk) {
		this.pk = pk;
		// The calendar is shared, not copied. Replacing it later through setCurrentCal does not
		// reach a picker that was set earlier.
		this.pk.setCurrentCal(currentCal);
	}

	public MyOnDateSetListener( DatePickerDelegate del,Calendar cal) {
		 delegate= del;
		 // A null calendar makes the picker open on the current date and time.
		 if (cal!=null)
		currentCal = cal;
		 else
			 currentCal=Calendar.getInstance();
	}

	public Calendar getCurrentCal() {
		return currentCal;
	}

	public void setCurrentCal(Calendar currentCal) {
		this.currentCal = currentCal;
	}

	public DatePickerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(DatePickerDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		 // Only year, month and day change; the time-of-day fields keep their earlier values.
		 currentCal.set(Calendar.MONTH, monthOfYear);
		 currentCal.set(Calendar.YEAR, year);
		 currentCal.set(Calendar.DATE, dayOfMonth);
		 // pk is null if no picker has called setPk.
		 delegate.onDateSelect(pk, year, monthOfYear, dayOfMonth);
		
	}
}
