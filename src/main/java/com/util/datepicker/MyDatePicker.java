/*
 * DatePickerDialog that opens on the date held by a MyOnDateSetListener and shares that listener's
 * Calendar object. Because of this, dates the listener writes on confirmation are read back by
 * getDate and the time formatters. The listener's calendar must be non-null before construction.
 * The constructor registers the dialog with the listener, which hands back its calendar. The
 * delegate parameter is not stored here; the listener keeps its own.
 */
package com.util.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class MyDatePicker extends DatePickerDialog {
	private Calendar currentCal;

	public Calendar getCurrentCal() {
		return currentCal;
	}

	public void setCurrentCal(Calendar currentCal) {
		this.currentCal = currentCal;
	}

	public MyDatePicker(Context context, MyOnDateSetListener listener,  DatePickerDelegate del) {
		super(context, listener, listener.getCurrentCal().get(Calendar.YEAR), listener.getCurrentCal()
				.get(Calendar.MONTH), listener.getCurrentCal()
				.get(Calendar.DAY_OF_MONTH));
		// setPk also assigns the listener's calendar to currentCal. Until this runs, the
		// formatters below have no calendar to read.
		listener.setPk(this); 
	}

	
	/**
	 * Formats as dd-MM-yyyy with a two-digit day and month. MONTH is zero-based, hence the +1, so
	 * 5 March 2024 gives 05-03-2024.
	 */
	public String getDate() {
		StringBuffer buf = new StringBuffer();
		buf.append(pad(currentCal.get(Calendar.DATE)));
		buf.append("-");
		buf.append(pad((currentCal.get(Calendar.MONTH) + 1)));
		buf.append("-");
		buf.append(String.valueOf(currentCal.get(Calendar.YEAR)));
		return buf.toString();
	}
	
	public String getFormattedFromTime() {
		StringBuffer buf = new StringBuffer();
		// Calendar.HOUR is the 12-hour field (0 to 11), so 14:07 formats as 02:07.
		buf.append(pad(currentCal.get(Calendar.HOUR)));
		buf.append(":");
		buf.append(pad(currentCal.get(Calendar.MINUTE)));
		return buf.toString();
	}

	public String getFormattedToTime() {
		StringBuffer buf = new StringBuffer();
		buf.append(pad(currentCal.get(Calendar.HOUR)));
		buf.append(":");
		buf.append(pad(currentCal.get(Calendar.MINUTE)));
		return buf.toString();
	}

	/**
	 * Left-pads single digits only: 7 gives 07 and 12 stays 12.
	 */
	public String pad(int t) {
		if (t < 10)
			return "0" + String.valueOf(t);
		else
			return String.valueOf(t);
	}

	
}
