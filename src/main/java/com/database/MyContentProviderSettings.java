/*
 * Binds TableContentProvider to the settings table, passing it CONTENT_URI so queries watch that
 * uri and writes announce on it.
 */
package com.database;

import android.net.Uri;

/**
 * Content provider of the settings table, on DBVersionConstants.AUTHORITY_SETTINGS.
 */
public class MyContentProviderSettings extends TableContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ DBVersionConstants.AUTHORITY_SETTINGS + "/" + DictionaryOpenHelper.TABLE_SETTINGS);

	public MyContentProviderSettings() {
		super(DictionaryOpenHelper.TABLE_SETTINGS, CONTENT_URI);
	}
}
