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

	private DictionaryOpenHelper helper;

	protected abstract String getTable();

	protected abstract Uri getContentUri();

	@Override
	public boolean onCreate() {
		helper = new DictionaryOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(getTable(), projection, selection,
				selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), getContentUri());
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + getContentUri().getAuthority();
	}

	/** Returns the provider's uri with the new row id appended. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(getTable(), null, values);
		notifyChange();
		return ContentUris.withAppendedId(getContentUri(), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(getTable(), selection, selectionArgs);
		notifyChange();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(getTable(), values, selection,
				selectionArgs);
		notifyChange();
		return count;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(getContentUri(), null);
	}
}
