/*
 * Shows two buttons for a start time and an end time, and each button opens its own time picker
 * dialog. Each chosen time is kept in three forms: the button text in 12-hour style, the button
 * tag as the raw 24-hour "hour:minute" string, and one Calendar per end. Only the three-argument
 * constructor builds the views, calendars and dialogs, and it must create the calendars before the
 * dialogs that are seeded from them. When a dialog reports a time, its delegate replaces that
 * end's calendar, text and tag together. FromToDatePreference reads the two tags after its dialog
 * is confirmed.
 */
package com.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennorex.silentmode.R;
import com.util.timepicker.MyOnTimeSetListener;
import com.util.timepicker.MyTimePickerDialog;
import com.util.timepicker.TimePickerDelegate;

import java.util.Calendar;

public class FromTimeToTimeLayout extends LinearLayout {

	private LayoutInflater mInflater;
	private Button btnFrom;
	private Button btnTo;
	
	private Calendar calFrom;
	private Calendar calTo;

	private MyTimePickerDialog fromTime;
	private MyTimePickerDialog toTime;


	private Context context;


	public FromTimeToTimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FromTimeToTimeLayout(Context con) {
		super(con);
	}
	
	/**
	 * defaultVal must hold two 24-hour times joined by a comma, such as "22:00,07:30". With fewer
	 * parts the splits below throw ArrayIndexOutOfBoundsException, and a non-numeric hour or
	 * minute throws NumberFormatException.
	 */
	public FromTimeToTimeLayout(Context con, AttributeSet set, String defaultVal) {
		super(con,set);
		this.context = con;
		mInflater = LayoutInflater.from(con);
		mInflater.inflate(R.layout.fromtime_totime, this);
		btnFrom = (Button) findViewById(R.id.btnFrom);
		
		// The click listeners read fromTime and toTime, which are only assigned at the end of this
		// constructor; this works because a click can only arrive after construction has finished.
		btnFrom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fromTime.show();
			}
		});
		
		btnTo = (Button) findViewById(R.id.btnTo);
		btnTo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toTime.show();
			}
		});
		
		// The tag keeps the raw string and the text shows the 12-hour form, so "22:00,07:30" gives
		// the tags "22:00" and "07:30" and the texts "10:00 PM" and "7:30 AM".
		String []times = defaultVal.split(",");

		btnFrom.setTag(times[0]);
		btnFrom.setText(getFormattedTime(times[0]));
		
		btnTo.setTag(times[1]);
		btnTo.setText(getFormattedTime(times[1]));
	
		
		String frHour = times[0].split(":")[0];
		String frMinute = times[0].split(":")[1];

		String toHour = times[1].split(":")[0];
		String toMinute = times[1].split(":")[1];
		
		// getInstance starts from the current date and time, and only the hour and minute are
		// overwritten, so the date and seconds stay those of the moment the layout was built.
		calFrom = Calendar.getInstance();
		calFrom.set(Calendar.HOUR_OF_DAY, Integer.parseInt(frHour));
		calFrom.set(Calendar.MINUTE, Integer.parseInt(frMinute));

		calTo = Calendar.getInstance();
		calTo.set(Calendar.HOUR_OF_DAY, Integer.parseInt(toHour));
		calTo.set(Calendar.MINUTE, Integer.parseInt(toMinute));
		
		// Each dialog is given its calendar here, which is why calFrom and calTo must already be
		// set above.
		fromTime = new MyTimePickerDialog(context, new MyOnTimeSetListener(
				new TimePickerDelegate() {

					@Override
					public void onTimeSet(MyTimePickerDialog view,
							int hourOfDay, int minute) {
						// The calendar, text and tag change together, so getCalFrom and the tag
						// read by FromToDatePreference stay in step with the button label.
						calFrom = view.getCurrentCal();
						String strTime = view.getFormattedTime();
						btnFrom.setText(getFormattedTime(strTime));
						btnFrom.setTag(strTime);
					}
				}, calFrom));

		toTime = new MyTimePickerDialog(context, new MyOnTimeSetListener(
				new TimePickerDelegate() {

					@Override
					public void onTimeSet(MyTimePickerDialog view,
							int hourOfDay, int minute) {

						calTo = view.getCurrentCal();
						String strTime = view.getFormattedTime();
						btnTo.setText(getFormattedTime(strTime));
						btnTo.setTag(strTime);
					}
				}, calTo));

		
		
	}
	
	public Button getBtnFrom() {
		return btnFrom;
	}

	public void setBtnFrom(Button btnFrom) {
		this.btnFrom = btnFrom;
	}

	public Button getBtnTo() {
		return btnTo;
	}

	public void setBtnTo(Button btnTo) {
		this.btnTo = btnTo;
	}

	public Calendar getCalFrom() {
		return calFrom;
	}

	public void setCalFrom(Calendar calFrom) {
		this.calFrom = calFrom;
	}

	public Calendar getCalTo() {
		return calTo;
	}

	public void setCalTo(Calendar calTo) {
		this.calTo = calTo;
	}



	/**
	 * Formats a 24 hour time as 12 hour text with AM/PM
	 * 
	 * @param st
	 *            hh:mm format
	 */
	private String getFormattedTime(String st) {

		String[] s = st.split(":");
		int h = Integer.parseInt(s[0]);

		// Hours 1 to 11 keep their value with AM, 13 to 23 lose 12 with PM, 12 stays 12 PM, and 0
		// becomes 12 AM; the minute part is copied unchanged. For example, "13:05" gives "1:05
		// PM", "00:30" gives "12:30 AM" and "12:00" gives "12:00 PM".
		return h >= 12 ? (h == 12 ? 12 : h - 12) + ":" + s[1] + " PM" : (h == 0 ? 12 : h) + ":" + s[1] + " AM";

	}

	public MyTimePickerDialog getFromTime() {
		return fromTime;
	}
	
	public MyTimePickerDialog getToTime() {
		return toTime;
	}

	

}
