/*
 * Binds TableContentProvider to the schedules table, passing it CONTENT_URI so queries watch that
 * uri and writes announce on it.
 */
package com.database;

import android.net.Uri;

/**
 * Content provider of the schedules table, on DBVersionConstants.AUTHORITY_SCHEDULES.
 */
public class MyContentProviderSchedules extends TableContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ DBVersionConstants.AUTHORITY_SCHEDULES + "/" + DictionaryOpenHelper.TABLE_SCHEDULES);

	public MyContentProviderSchedules() {
		super(DictionaryOpenHelper.TABLE_SCHEDULES, CONTENT_URI);
	}
}
