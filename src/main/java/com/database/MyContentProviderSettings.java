package com.database;

import android.net.Uri;

/**
 * Content provider of the settings table, on DBVersionConstants.AUTHORITY_SETTINGS.
 */
public class MyContentProviderSettings extends TableContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ DBVersionConstants.AUTHORITY_SETTINGS + "/" + DictionaryOpenHelper.TABLE_SETTINGS);

	@Override
	protected String getTable() {
		return DictionaryOpenHelper.TABLE_SETTINGS;
	}

	@Override
	protected Uri getContentUri() {
		return CONTENT_URI;
	}
}
