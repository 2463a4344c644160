/*
 * Maps each ContentProvider data call onto the single table a subclass names, through a
 * DictionaryOpenHelper made in onCreate. The uri argument of query, insert, delete and update is
 * not used to pick rows; selection and its arguments go straight to SQLite. Queries register
 * contentUri for notification and each write notifies it, which is how open cursors learn to
 * reload.
 */
package com.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider over one table of the app's database. Every change is announced on the
 * provider's uri, so loaders and observers of that uri reload.
 */
public abstract class TableContentProvider extends ContentProvider {

	private final String table;
	private final Uri contentUri;
	/**
	 * Null until onCreate runs; every data method dereferences it.
	 */
	private DictionaryOpenHelper helper;

	protected TableContentProvider(String table, Uri contentUri) {
		this.table = table;
		this.contentUri = contentUri;
	}

	@Override
	public boolean onCreate() {
		helper = new DictionaryOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(table, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Watches contentUri rather than the passed uri, so a notification from any write on this
		// table reaches the cursor.
		c.setNotificationUri(getContext().getContentResolver(), contentUri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + contentUri.getAuthority();
	}

	/** Returns the provider's uri with the new row id appended. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table, null, values);
		notifyChange();
		return ContentUris.withAppendedId(contentUri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// With a null selection SQLiteDatabase.delete removes every row of the table.
		int count = helper.getWritableDatabase().delete(table, selection, selectionArgs);
		notifyChange();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table, values, selection,
				selectionArgs);
		// Notifies even when count is 0, so observers may reload with nothing changed.
		notifyChange();
		return count;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(contentUri, null);
	}
}
