/*
 * A DialogPreference whose dialog body is a FromTimeToTimeLayout built from the stored "from,to"
 * string. When the dialog is confirmed, it joins the two button tags back into that form and shows
 * the result as the summary. It also keeps the result for the next opening and hands it to the
 * registered TimePrefCallback. setDefaultValue and setCallBack must both be called before the
 * dialog is confirmed.
 */
package com.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.zennorex.silentmode.R;
import com.dorranex.app.MyApp;

/**
 * A dialog preference for picking a from time and a to time.
 */
public class FromToDatePreference extends DialogPreference {

	private FromTimeToTimeLayout lout;
	private String defaultValue;
	private TimePrefCallback callBack;

	public FromToDatePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public FromToDatePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Initialize the preference
	 */
	private void initialize() {
		setPersistent(true);
		setTitle(R.string.from_to_time_selection);
		setDialogMessage(R.string.select_from_to_time);

	}
	

	@Override
	protected View onCreateDialogView() {
		// A new layout is built each time the dialog opens, so it starts from the last confirmed
		// value and not from any edit that was cancelled.
		lout = new FromTimeToTimeLayout(getContext(), null, getDefaultValue());
		return lout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		if (positiveResult) {
			
			String str = lout.getBtnFrom().getTag()+","+lout.getBtnTo().getTag();
			setSummary(MyApp.getFormattedTime(str));
			
			//Setting the default value to this particular picker
			setDefaultValue(str);
			
			// Throws NullPointerException if no callback has been set.
			callBack.fromTimeToTimeSet(str);
		}
	}


	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * This String overload is separate from Preference.setDefaultValue(Object) and only stores the
	 * value in this field.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}


	public TimePrefCallback getCallBack() {
		return callBack;
	}

	public void setCallBack(TimePrefCallback callBack) {
		this.callBack = callBack;
	}

	

	


}
