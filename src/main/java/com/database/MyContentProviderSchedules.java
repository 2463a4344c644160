package com.database;

import android.net.Uri;

/**
 * Content provider of the schedules table, on DBVersionConstants.AUTHORITY_SCHEDULES.
 */
public class MyContentProviderSchedules extends TableContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ DBVersionConstants.AUTHORITY_SCHEDULES + "/" + DictionaryOpenHelper.TABLE_SCHEDULES);

	@Override
	protected String getTable() {
		return DictionaryOpenHelper.TABLE_SCHEDULES;
	}

	@Override
	protected Uri getContentUri() {
		return CONTENT_URI;
	}
}
