/*
 * TimePickerDialog that opens on the listener's hour and minute and shares the listener's Calendar
 * object. As a result, getFormattedTime reflects the last confirmed time.
 */
package com.util.timepicker;

import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class MyTimePickerDialog extends TimePickerDialog {

	 Calendar currentCal;
	
	public MyTimePickerDialog(Context con, MyOnTimeSetListener lis) {
		// The final false selects 12-hour display; the stored hour still uses the 24-hour
		// HOUR_OF_DAY field.
		super (con, lis, lis.getCalTime().get(Calendar.HOUR_OF_DAY), lis.getCalTime().get(Calendar.MINUTE),false);
		lis.setPk(this);
		currentCal=lis.getCalTime();
	}
	

	public Calendar getCurrentCal() {
		return currentCal;
	}

	public void setCurrentCal(Calendar currentCal) {
		this.currentCal = currentCal;
	}

	
	public String getFormattedTime() {
		StringBuffer buf = new StringBuffer();
		// Uses HOUR_OF_DAY, so 2:05 PM formats as 14:05 even though the dialog displays 12-hour
		// time.
		buf.append(pad(currentCal.get(Calendar.HOUR_OF_DAY)));
		buf.append(":");
		buf.append(pad(currentCal.get(Calendar.MINUTE)));
		return buf.toString();
	}


	public String pad(int t) {
		if (t < 10)
			return "0" + String.valueOf(t);
		else
			return String.valueOf(t);
	}
}
