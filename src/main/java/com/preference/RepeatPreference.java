package com.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Dialog preference that picks the repeat days of a schedule from a multi-choice list of the
 * seven days; OK hands the chosen bits to the callback and shows them as the summary.
 */
public class RepeatPreference extends DialogPreference {

	/**
	 * mDaysOfWeek holds the saved days and mNewDaysOfWeek the dialog's working copy, so Cancel
	 * leaves the saved days as they were.
	 */
	private DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
	private DaysOfWeek mNewDaysOfWeek = new DaysOfWeek(0);
	private RepeatCallBack callBack;

	public RepeatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// A fresh copy on each opening, so edits from a cancelled dialog do not carry over.
		mNewDaysOfWeek = new DaysOfWeek(mDaysOfWeek.getCoded());
		// Names and check states are both in bit order, so the listener's which is the bit number.
		builder.setMultiChoiceItems(DaysOfWeek.getDayNames(), mDaysOfWeek.getBooleanArray(),
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						mNewDaysOfWeek.set(which, isChecked);
					}
				});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			setDaysOfWeek(mNewDaysOfWeek);
			if (callBack != null) {
				callBack.repeatsSet(mDaysOfWeek.getCoded());
			}
		}
	}

	public void setDaysOfWeek(DaysOfWeek dow) {
		// Copied, so later set calls on dow do not change the saved days.
		mDaysOfWeek = new DaysOfWeek(dow.getCoded());
		setSummary(dow.toString(true));
	}

	public void setCallBack(RepeatCallBack callBack) {
		this.callBack = callBack;
	}
}
