/*
 * Stands in for the phone's contacts and call-log providers in Robolectric tests, serving rows
 * from two static lists that a test fills after install(). A query on the call-log authority
 * returns every stored missed number with a null cached name. Any other query returns the contact
 * rows, keeping only those whose number matches the last path segment when the path begins with
 * /phone_lookup. Insert, update and delete change nothing.
 */
package com.zennorex.silentmode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * The phone's contacts and call-log providers, which the host supplies: rows that a test sets.
 */
public class HostPhoneProvider extends ContentProvider {

	/**
	 * Each row is {display name, number}, in the column order the contacts cursor declares, and
	 * the row is added to that cursor as it stands.
	 */
	public static final ArrayList<String[]> contacts = new ArrayList<String[]>();
	public static final ArrayList<String> missedCalls = new ArrayList<String>();

	/** Installs the provider for the contacts and call-log authorities, with no rows. */
	public static void install() {
		// The lists are static and outlive a test, so they are emptied before the provider is
		// registered again.
		contacts.clear();
		missedCalls.clear();
		Robolectric.setupContentProvider(HostPhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(HostPhoneProvider.class, CallLog.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			MatrixCursor c = new MatrixCursor(new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME });
			for (String number : missedCalls) {
				c.addRow(new Object[] { number, null });
			}
			return c;
		}
		// A phone-lookup query asks for one number; PhoneNumberUtils.compare matches it loosely
		// rather than by string equality, so a stored number written with separators can still be
		// found.
		boolean lookup = uri.getPath().startsWith("/phone_lookup");
		MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER });
		for (String[] contact : contacts) {
			if (!lookup || PhoneNumberUtils.compare(contact[1], uri.getLastPathSegment())) {
				c.addRow(contact);
			}
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
