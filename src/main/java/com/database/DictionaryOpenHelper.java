/*
 * Creates, migrates and reads the app's SQLite database of named settings profiles and the time
 * schedules linked to them through a settings id column. Reads query the database directly through
 * this helper. Most single-row inserts, updates and deletes go through the content resolver to two
 * provider URIs, while the bulk wipes and the Quick Start row use a database handle directly. A
 * Quick Start settings row is written on creation, on migration from the oldest versions and after
 * a full wipe, and its id is kept in the default shared preferences under default_settings_id.
 * getDetailsOfSchedules(-1) reads that key back to build a quick-start schedule that is never
 * stored. Deleting a settings profile's schedules also clears their alarms through the application
 * object, and stops the silent service if it is running one of them.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.dto.ScheduleDTO;
import com.dto.SettingsDTO;
import com.zennorex.silentmode.R;
import com.norlanex.SilentService;
import com.dorranex.app.MyApp;

import java.util.ArrayList;

public class DictionaryOpenHelper extends SQLiteOpenHelper {

	/**
	 * Settings table and column names; these strings are used both in SQL text and as
	 * ContentValues keys sent to the settings provider URI, so renaming one changes the stored
	 * schema for new installs only.
	 */
	public static final String TABLE_SETTINGS = "settings";
	public static final String CLM_SETTINGS_ID = "_id";
	public static final String CLM_SETTINGS_BLACKLIST = "blackList";
	public static final String CLM_SETTINGS_SENDSMS = "sendSms";
	public static final String CLM_SETTINGS_ISSILENTLIMIT = "isSilentLimit";
	public static final String CLM_SETTINGS_SILENTLIMIT = "silentLimit";
	public static final String CLM_SETTINGS_SMSTEXT = "smsText";
	public static final String CLM_SETTINGS_UNKNOWN_SILENT = "unKnownSilent";
	public static final String CLM_SETTINGS_WHITELIST = "whiteList";
	public static final String CLM_SETTINGS_NAME = "name";
	public static final String CLM_SETTINGS_SER_START_WIFI = "start_wifi";
	public static final String CLM_SETTINGS_SER_START_BT = "start_bt";
	public static final String CLM_SETTINGS_SER_START_DATA = "start_data";
	public static final String CLM_SETTINGS_SER_STAT_ISPOWEROPT = "start_is_po";

	public static final String CLM_SETTINGS_SER_STOP_WIFI = "stop_wifi";
	public static final String CLM_SETTINGS_SER_STOP_BT = "stop_bt";
	public static final String CLM_SETTINGS_SER_STOP_DATA = "stop_data";
	public static final String CLM_SETTINGS_SER_STOP_ISPOWEROPT = "stop_is_po";
	
	/**
	 * In a fresh install this column sits between stop_data and stop_wifi, but upgraded databases
	 * get it appended last by ALTER TABLE; every reader looks columns up by name with
	 * getColumnIndex, so the differing order does not matter.
	 */
	public static final String CLM_SETTINGS_WHITELIST_SMS="whiteList_sms";

	public static final String CLM_SETTINGS_IS_AUTOSMS = "isAutoSMS";
	public static final String CLM_SETTINGS_SEND_SMS_KN_CALLS = "sendSmsToKnCalls";
	public static final String CLM_SETTINGS_SEND_SMS_KN_SMS = "sendSmsToKnSMS";
	public static final String CLM_SETTINGS_AUTOSMS_TEXT = "autoSMSText";

	// SETTINGS table contains all settings
	private static final String TABLE_CREATE_SETTINGS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SETTINGS + " (" + CLM_SETTINGS_ID
			+ " integer primary key AUTOINCREMENT," + CLM_SETTINGS_ISSILENTLIMIT
			+ " integer," + CLM_SETTINGS_SILENTLIMIT + " integer,"
			+ CLM_SETTINGS_SENDSMS + " integer," + CLM_SETTINGS_SMSTEXT
			+ " TEXT," + CLM_SETTINGS_UNKNOWN_SILENT + " integer,"
			+ CLM_SETTINGS_BLACKLIST + " TEXT," + CLM_SETTINGS_NAME + " TEXT,"
			+ CLM_SETTINGS_SER_STAT_ISPOWEROPT + " integer,"
			+ CLM_SETTINGS_SER_START_DATA + " integer,"
			+ CLM_SETTINGS_SER_START_WIFI + " integer,"
			+ CLM_SETTINGS_SER_START_BT + " integer,"
			+ CLM_SETTINGS_SER_STOP_ISPOWEROPT + " integer,"
			+ CLM_SETTINGS_SER_STOP_DATA + " integer,"+ CLM_SETTINGS_WHITELIST_SMS+" integer,"
			+ CLM_SETTINGS_SER_STOP_WIFI + " integer,"
			+ CLM_SETTINGS_SER_STOP_BT + " integer,"
			+ CLM_SETTINGS_IS_AUTOSMS + " integer,"
			+ CLM_SETTINGS_SEND_SMS_KN_CALLS + " integer,"
			+ CLM_SETTINGS_SEND_SMS_KN_SMS + " integer,"
			+ CLM_SETTINGS_AUTOSMS_TEXT + " text," + CLM_SETTINGS_WHITELIST
			+ " TEXT);";

	/**
	 * Schedule table and column names; _id and name are the same strings as the settings columns,
	 * which is harmless because every query names a single table.
	 */
	public static final String TABLE_SCHEDULES = "schedules";
	public static final String CLM_SCHEDULE_ID = "_id";
	public static final String CLM_SCHEDULE_TIME = "scheduleTime";
	public static final String CLM_SCHEDULE_REPEATS = "repeats";
	public static final String CLM_SCHEDULE_ENABLED = "enabled";
	public static final String CLM_SCHEDULE_ISRUNNING = "isrunning";
	public static final String CLM_SCHEDULE_NAME = "name";
	public static final String CLM_SCHEDULE_SETT_ID = "settings_id";

	/**
	 * Kept for the content resolver, the default shared preferences, the localized Quick Start
	 * label and the application object cast to MyApp.
	 */
	private Context context;

	/**
	 * A schedule's time is stored as text; the built-in quick-start schedule uses the form
	 * "22:00,07:00", a start and end pair split by a comma. settings_id is declared as a foreign
	 * key to settings._id.
	 */
	private static final String TABLE_CREATE_SCHEDULES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SCHEDULES
			+ " ("
			+ CLM_SCHEDULE_ID
			+ " integer primary key AUTOINCREMENT,"
			+ CLM_SCHEDULE_TIME
			+ " TEXT,"
			+ CLM_SCHEDULE_REPEATS
			+ " integer,"
			+ CLM_SCHEDULE_ENABLED
			+ " integer,"
			+ CLM_SCHEDULE_ISRUNNING
			+ " integer,"
			+ CLM_SCHEDULE_NAME
			+ " TEXT,"
			+ CLM_SCHEDULE_SETT_ID
			+ " integer,"
			+ "FOREIGN KEY("
			+ CLM_SCHEDULE_SETT_ID
			+ ") REFERENCES " + TABLE_SETTINGS + "(" + CLM_SETTINGS_ID + "));";

	private final static String DB_NAME = "sleepwell";
	/**
	 * The database file name and the target version; bumping DBVersionConstants.DB_VERSION_D
	 * without adding a branch to onUpgrade leaves older databases at their current schema.
	 */
	private final static int DB_VERSION= DBVersionConstants.DB_VERSION_D;

	public DictionaryOpenHelper(Context context) {
		// No cursor factory is passed; onCreate or onUpgrade runs lazily on the first
		// getReadableDatabase or getWritableDatabase call, not here.
		super(context, DB_NAME, null,DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Settings is created before schedules because the schedules table references it, and the
		// Quick Start row is inserted only after both exist.
		db.execSQL(TABLE_CREATE_SETTINGS);
		db.execSQL(TABLE_CREATE_SCHEDULES);

		createQuickStartSettings(db);
	}

	/**
	 * Writes through the database handle it is given rather than the content resolver, so the
	 * caller must pass an open writable database. The inserted row id is stored under
	 * default_settings_id; SQLiteDatabase.insert returns -1 on failure, and that value would then
	 * be stored.
	 */
	public void createQuickStartSettings(SQLiteDatabase db) {
		// The profile is named "Quick Start"; getListOfSettings matches this exact name, ignoring
		// case, to swap in a localized label.
		SettingsDTO s = new SettingsDTO(0, 1, 0, "I am busy", 0, "", "", 0,
				"Quick Start", 0, 0, 0, 0, 0, 0, 0, 0, 0, "I am busy", 1, 1, 1);
		ContentValues con = new ContentValues();
		con.put(CLM_SETTINGS_BLACKLIST, s.getBlackList());
		con.put(CLM_SETTINGS_SENDSMS, s.getSendSms());
		con.put(CLM_SETTINGS_ISSILENTLIMIT, s.getIsSilentLimit());
		con.put(CLM_SETTINGS_SILENTLIMIT, s.getSilentLimit());
		con.put(CLM_SETTINGS_SMSTEXT, s.getSmsText());
		con.put(CLM_SETTINGS_UNKNOWN_SILENT, s.getUnKnownSilent());
		con.put(CLM_SETTINGS_WHITELIST, s.getWhiteList());
		con.put(CLM_SETTINGS_NAME, s.getName());
		con.put(CLM_SETTINGS_SER_STAT_ISPOWEROPT, s.getStart_is_po());
		con.put(CLM_SETTINGS_SER_START_BT, s.getStart_bt());
		con.put(CLM_SETTINGS_SER_START_DATA, s.getStart_data());
		con.put(CLM_SETTINGS_SER_START_WIFI, s.getStart_wifi());
		con.put(CLM_SETTINGS_SER_STOP_ISPOWEROPT, s.getStop_is_po());
		con.put(CLM_SETTINGS_SER_STOP_BT, s.getStop_bt());
		con.put(CLM_SETTINGS_SER_STOP_DATA, s.getStop_data());
		con.put(CLM_SETTINGS_SER_STOP_WIFI, s.getStop_wifi());

		con.put(CLM_SETTINGS_IS_AUTOSMS, s.getIsAutoSMS());
		con.put(CLM_SETTINGS_AUTOSMS_TEXT, s.getAutoSMSText());
		con.put(CLM_SETTINGS_SEND_SMS_KN_CALLS, s.getSendSmsToKnCalls());
		con.put(CLM_SETTINGS_SEND_SMS_KN_SMS, s.getSendSmsToKnSMS());
		// The SMS whitelist flag defaults to 1 on API level 8 and above and to 0 below it, the
		// same rule updateDBFromCtoD applies to upgraded rows.
		if(Build.VERSION.SDK_INT>=8)
			con.put(CLM_SETTINGS_WHITELIST_SMS,1);
		else
			con.put(CLM_SETTINGS_WHITELIST_SMS,0);

		long id=db.insert(TABLE_SETTINGS, null, con);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		// The long row id is narrowed to int for preferences; getDetailsOfSchedules reads it back
		// with 0 as the fallback when the key was never written.
		edit.putInt("default_settings_id", Long.valueOf(id).intValue());
		edit.commit();

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Below version 4 both tables are dropped and rebuilt, so every schedule and settings row
		// is lost: the old settings table lacks the later columns. A fresh "Quick Start" row is
		// then inserted, and default_settings_id is pointed to it.
		if (oldVersion<DBVersionConstants.DB_VERSION_B) {
			// Drop the old schedules and settings tables...
			db.execSQL("drop table "+TABLE_SCHEDULES);
			db.execSQL("drop table if exists "+TABLE_SETTINGS);
			db.execSQL(TABLE_CREATE_SETTINGS);
			db.execSQL(TABLE_CREATE_SCHEDULES);
			createQuickStartSettings(db);
		}else if(oldVersion==DBVersionConstants.DB_VERSION_B){
			updateDBFromBtoC(db);
			updateDBFromCtoD(db);
		}else if(oldVersion==DBVersionConstants.DB_VERSION_C){
			updateDBFromCtoD(db);
		}
	}


	private void updateDBFromBtoC(SQLiteDatabase db) {
		// ALTER TABLE ADD leaves the new column NULL in every existing row, which is why the
		// update statement below fills each of the twelve added columns.
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  start_is_po integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  start_bt integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  start_data integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  start_wifi integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  stop_is_po integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  stop_bt integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  stop_data integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  stop_wifi integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  isAutoSMS integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  sendSmsToKnCalls integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  sendSmsToKnSMS integer");
		db.execSQL("Alter table "+TABLE_SETTINGS+ " add  autoSMSText text");
		// Backfills existing profiles: all start and stop toggles off, auto SMS off with a default
		// text, and both known-contact SMS flags on, so older profiles behave as before the
		// columns existed.
		db.execSQL("update "+TABLE_SETTINGS+" set start_is_po=0,start_bt=0,start_data=0,start_wifi=0,stop_is_po=0,stop_bt=0,stop_data=0,stop_wifi=0,sendSmsToKnCalls=1,sendSmsToKnSMS=1," +
				"isAutoSMS=0,autoSMSText='I am Busy'");

	}

	private void updateDBFromCtoD(SQLiteDatabase db){
		// Both branches add the same column; only the value written into existing rows differs by
		// API level, matching what createQuickStartSettings uses for new rows.
		if(Build.VERSION.SDK_INT>=8) {
			db.execSQL("Alter table " + TABLE_SETTINGS + " add  whiteList_sms integer");
			db.execSQL("update " + TABLE_SETTINGS + " set whiteList_sms=1");
		}else{
			db.execSQL("Alter table " + TABLE_SETTINGS + " add  whiteList_sms integer");
			db.execSQL("update " + TABLE_SETTINGS + " set whiteList_sms=0");

		}
	}

	/**
	 * Inserts through the settings provider and returns the new id parsed from the last path
	 * segment of the returned URI, so a URI ending in /5 yields 5. Every column except _id is
	 * written, including whiteList_sms taken from the DTO.
	 */
	public int insertSettings(SettingsDTO s) {
		ContentValues con = new ContentValues();
		con.put(CLM_SETTINGS_BLACKLIST, s.getBlackList());
		con.put(CLM_SETTINGS_SENDSMS, s.getSendSms());
		con.put(CLM_SETTINGS_ISSILENTLIMIT, s.getIsSilentLimit());
		con.put(CLM_SETTINGS_SILENTLIMIT, s.getSilentLimit());
		con.put(CLM_SETTINGS_SMSTEXT, s.getSmsText());
		con.put(CLM_SETTINGS_UNKNOWN_SILENT, s.getUnKnownSilent());
		con.put(CLM_SETTINGS_WHITELIST, s.getWhiteList());
		con.put(CLM_SETTINGS_NAME, s.getName());

		con.put(CLM_SETTINGS_SER_STAT_ISPOWEROPT, s.getStart_is_po());
		con.put(CLM_SETTINGS_SER_START_BT, s.getStart_bt());
		con.put(CLM_SETTINGS_SER_START_DATA, s.getStart_data());
		con.put(CLM_SETTINGS_SER_START_WIFI, s.getStart_wifi());
		con.put(CLM_SETTINGS_SER_STOP_ISPOWEROPT, s.getStop_is_po());
		con.put(CLM_SETTINGS_SER_STOP_BT, s.getStop_bt());
		con.put(CLM_SETTINGS_SER_STOP_DATA, s.getStop_data());
		con.put(CLM_SETTINGS_SER_STOP_WIFI, s.getStop_wifi());

		con.put(CLM_SETTINGS_IS_AUTOSMS, s.getIsAutoSMS());
		con.put(CLM_SETTINGS_AUTOSMS_TEXT, s.getAutoSMSText());
		con.put(CLM_SETTINGS_SEND_SMS_KN_CALLS, s.getSendSmsToKnCalls());
		con.put(CLM_SETTINGS_SEND_SMS_KN_SMS, s.getSendSmsToKnSMS());
		con.put(CLM_SETTINGS_WHITELIST_SMS,s.getWhitelist_sms());

		Uri uri = context.getContentResolver().insert(
				MyContentProviderSettings.CONTENT_URI, con);
		return Integer.parseInt(uri.getLastPathSegment());
	}

	/**
	 * Same pattern as insertSettings for the schedules provider; settings_id links the schedule to
	 * its profile and is written as the DTO holds it.
	 */
	public int insertSchedule(ScheduleDTO s) {
		ContentValues con = new ContentValues();
		con.put(CLM_SCHEDULE_ENABLED, s.getEnabled());
		con.put(CLM_SCHEDULE_REPEATS, s.getRepeats());
		con.put(CLM_SCHEDULE_TIME, s.getScheduleTime());
		con.put(CLM_SCHEDULE_ISRUNNING, s.getRunning());
		con.put(CLM_SCHEDULE_NAME, s.getName());
		con.put(CLM_SCHEDULE_SETT_ID, s.getSettings_id());

		Uri uri = context.getContentResolver().insert(
				MyContentProviderSchedules.CONTENT_URI, con);
		return Integer.parseInt(uri.getLastPathSegment());
	}

	/**
	 * Returns an empty list if the cursor is null, else the schedules read
	 * from it; the cursor is left at its first row
	 */
	public static ArrayList<ScheduleDTO> getListOfSchedulesFromCursor(Cursor cur) {
		// Reads only id, name, repeats, enabled, time and the running flag; settings_id is not
		// read here, unlike getListOfSchedules. The cursor is not closed, so the caller still owns
		// it.
		ArrayList<ScheduleDTO> schList;
		if (cur == null) {
			schList = new ArrayList<ScheduleDTO>();
		} else {
			cur.moveToFirst();
			schList = new ArrayList<ScheduleDTO>();
			// Iterates by row count rather than by moveToNext's return value, so an empty cursor
			// yields an empty list without reading any row.
			for (int i = 0; i < cur.getCount(); i++) {
				ScheduleDTO schedule = new ScheduleDTO();
				schedule.setId(cur.getInt(cur.getColumnIndex(CLM_SCHEDULE_ID)));
				schedule.setName(cur.getString(cur
						.getColumnIndex(CLM_SCHEDULE_NAME)));
				schedule.setRepeats(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_REPEATS)));
				schedule.setEnabled(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_ENABLED)));
				schedule.setScheduleTime(cur.getString(cur
						.getColumnIndex(CLM_SCHEDULE_TIME)));
				schedule.setRunning(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_ISRUNNING)));
				schList.add(schedule);
				cur.moveToNext();
			}
			cur.moveToFirst();
		}
		return schList;
	}

	/**
	 * Returns an empty list if no schedules are present in db else returns list
	 */
	public ArrayList<ScheduleDTO> getListOfSchedules() {
		// Any exception while opening the database or querying is swallowed and leaves the cursor
		// null, which also produces an empty list.
		Cursor cur = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cur = db.query(TABLE_SCHEDULES, null, null, null, null, null, null);
		} catch (Exception e) {
		}
		ArrayList<ScheduleDTO> schList;
		if (cur == null) {
			schList = new ArrayList<ScheduleDTO>();
		} else {
			cur.moveToFirst();
			schList = new ArrayList<ScheduleDTO>();
			for (int i = 0; i < cur.getCount(); i++) {
				ScheduleDTO schedule = new ScheduleDTO();
				schedule.setId(cur.getInt(cur.getColumnIndex(CLM_SCHEDULE_ID)));
				schedule.setName(cur.getString(cur
						.getColumnIndex(CLM_SCHEDULE_NAME)));
				schedule.setRepeats(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_REPEATS)));
				schedule.setEnabled(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_ENABLED)));
				schedule.setScheduleTime(cur.getString(cur
						.getColumnIndex(CLM_SCHEDULE_TIME)));
				schedule.setRunning(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_ISRUNNING)));
				schedule.setSettings_id(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_SETT_ID)));
				schList.add(schedule);
				cur.moveToNext();
			}
			// This method owns the cursor it opened and closes it after reading; the static
			// variant above does not close the cursor it is given.
			cur.close();
		}
		return schList;
	}

	/**
	 * Returns only the _id of schedules whose settings_id equals the argument, bound as a string
	 * parameter; for example, 3 becomes "settings_id=?" with {"3"}. deleteSchedulesOfSettings uses
	 * this list to clear alarms before the rows are deleted.
	 */
	public ArrayList<Integer> getListOfScheduleIDsOfSettings(int settingsID) {
		Cursor cur = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cur = db.query(TABLE_SCHEDULES, new String[] { CLM_SCHEDULE_ID },
					CLM_SCHEDULE_SETT_ID + "=?",
					new String[] { String.valueOf(settingsID) }, null, null,
					null);
		} catch (Exception e) {

		}

		ArrayList<Integer> schList;
		if (cur == null) {
			schList = new ArrayList<Integer>();
		} else {
			cur.moveToFirst();
			schList = new ArrayList<Integer>();
			for (int i = 0; i < cur.getCount(); i++) {
				schList.add(cur.getInt(cur.getColumnIndex(CLM_SCHEDULE_ID)));
				cur.moveToNext();
			}
			cur.close();
		}
		return schList;
	}

	/**
	 * Builds one SettingsDTO per settings row, reading every column by name; a query failure
	 * yields an empty list as in getListOfSchedules.
	 */
	public ArrayList<SettingsDTO> getListOfSettings() {
		Cursor cur = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cur = db.query(TABLE_SETTINGS, null, null, null, null, null, null);
		} catch (Exception e) {
		}
		ArrayList<SettingsDTO> schList;
		if (cur == null) {
			schList = new ArrayList<SettingsDTO>();
		} else {
			cur.moveToFirst();
			schList = new ArrayList<SettingsDTO>();
			for (int i = 0; i < cur.getCount(); i++) {
				SettingsDTO settings = new SettingsDTO();
				settings.setId(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_ID)));
				settings.setBlackList(cur.getString(cur
						.getColumnIndex(CLM_SETTINGS_BLACKLIST)));
				settings.setSendSms(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SENDSMS)));
				settings.setIsSilentLimit(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_ISSILENTLIMIT)));
				settings.setSilentLimit(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SILENTLIMIT)));
				settings.setSmsText(cur.getString(cur
						.getColumnIndex(CLM_SETTINGS_SMSTEXT)));
				settings.setUnKnownSilent(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_UNKNOWN_SILENT)));
				settings.setWhiteList(cur.getString(cur
						.getColumnIndex(CLM_SETTINGS_WHITELIST)));
				String name = cur.getString(cur
						.getColumnIndex(CLM_SETTINGS_NAME));
				// A stored name of "Quick Start", matched ignoring case, is replaced with the
				// localized menu string for display; getDetailsOfSettings does not do this and
				// returns the stored name.
				if (name.equalsIgnoreCase("Quick Start")) {
					settings.setName(context.getString(R.string.menu_quick_start));
				} else
					settings.setName(name);

				settings.setStart_is_po(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SER_STAT_ISPOWEROPT)));

				settings.setStart_bt(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SER_START_BT)));

				settings.setStart_data(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SER_START_DATA)));

				settings.setStart_wifi(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SER_START_WIFI)));

				settings.setStop_is_po(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SER_STOP_ISPOWEROPT)));
				settings.setStop_bt(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SER_STOP_BT)));
				settings.setStop_data(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SER_STOP_DATA)));
				settings.setStop_wifi(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SER_STOP_WIFI)));
				settings.setIsAutoSMS(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_IS_AUTOSMS)));
				settings.setAutoSMSText(cur.getString(cur
						.getColumnIndex(CLM_SETTINGS_AUTOSMS_TEXT)));
				settings.setSendSmsToKnCalls(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SEND_SMS_KN_CALLS)));
				settings.setSendSmsToKnSMS(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_SEND_SMS_KN_SMS)));
				settings.setWhitelist_sms(cur.getInt(cur
						.getColumnIndex(CLM_SETTINGS_WHITELIST_SMS)));

				schList.add(settings);
				cur.moveToNext();
			}
			cur.close();
		}
		return schList;
	}

	/**
	 * An id of -1 means the built-in quick-start schedule, which has no table row. Any other id is
	 * looked up, and a missing row makes the first getInt on the empty cursor throw, which is
	 * caught and gives null.
	 */
	public ScheduleDTO getDetailsOfSchedules(int id) {

		Cursor cur = null;
		ScheduleDTO dto = null;
		if (id != -1) {
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				cur = db.query(TABLE_SCHEDULES, null, CLM_SCHEDULE_ID + "=?",
						new String[] { String.valueOf(id) }, null, null, null);
				cur.moveToFirst();
				dto = new ScheduleDTO();
				dto.setId(cur.getInt(cur.getColumnIndex(CLM_SCHEDULE_ID)));
				dto.setRepeats(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_REPEATS)));
				dto.setEnabled(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_ENABLED)));
				dto.setScheduleTime(cur.getString(cur
						.getColumnIndex(CLM_SCHEDULE_TIME)));
				dto.setRunning(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_ISRUNNING)));
				dto.setName(cur.getString(cur
						.getColumnIndex(CLM_SCHEDULE_NAME)));
				dto.setSettings_id(cur.getInt(cur
						.getColumnIndex(CLM_SCHEDULE_SETT_ID)));
			} catch (Exception e) {
				// Any failure, including no row for the id, returns null rather than a partly
				// filled DTO; the finally block closes the cursor on both paths.
				dto = null;
			} finally {
				if (cur != null)
					cur.close();
			}
		} else {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Falls back to 0 when no Quick Start row id has been stored yet.
			int settingsID = pref.getInt("default_settings_id", 0);

			// quick start schedule uses the default settings id
			dto = new ScheduleDTO("22:00,07:00", 0, -1,
					"Quick Start", settingsID);
		}
		return dto;
	}

	/**
	 * No sentinel id here: every id is queried, and a missing row or any read error returns null.
	 * The stored name is returned as is, so Quick Start keeps its untranslated name.
	 */
	public SettingsDTO getDetailsOfSettings(int id) {
		Cursor cur = null;
		SettingsDTO dto = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cur = db.query(TABLE_SETTINGS, null, CLM_SETTINGS_ID + "=?",
					new String[] { String.valueOf(id) }, null, null, null);
			cur.moveToFirst();

			dto = new SettingsDTO();
			dto.setId(cur.getInt(cur.getColumnIndex(CLM_SETTINGS_ID)));
			dto.setBlackList(cur.getString(cur
					.getColumnIndex(CLM_SETTINGS_BLACKLIST)));
			dto.setSendSms(cur.getInt(cur.getColumnIndex(CLM_SETTINGS_SENDSMS)));
			dto.setIsSilentLimit(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_ISSILENTLIMIT)));
			dto.setSilentLimit(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SILENTLIMIT)));
			dto.setSmsText(cur.getString(cur.getColumnIndex(CLM_SETTINGS_SMSTEXT)));
			dto.setUnKnownSilent(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_UNKNOWN_SILENT)));
			dto.setWhiteList(cur.getString(cur
					.getColumnIndex(CLM_SETTINGS_WHITELIST)));
			dto.setName(cur.getString(cur.getColumnIndex(CLM_SETTINGS_NAME)));
			dto.setStart_is_po(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SER_STAT_ISPOWEROPT)));

			dto.setStart_bt(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SER_START_BT)));
			dto.setStart_data(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SER_START_DATA)));
			dto.setStart_wifi(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SER_START_WIFI)));
			dto.setStop_is_po(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SER_STOP_ISPOWEROPT)));
			dto.setStop_bt(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SER_STOP_BT)));
			dto.setStop_data(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SER_STOP_DATA)));
			dto.setStop_wifi(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SER_STOP_WIFI)));
			dto.setIsAutoSMS(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_IS_AUTOSMS)));
			dto.setAutoSMSText(cur.getString(cur
					.getColumnIndex(CLM_SETTINGS_AUTOSMS_TEXT)));
			dto.setSendSmsToKnCalls(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SEND_SMS_KN_CALLS)));
			dto.setSendSmsToKnSMS(cur.getInt(cur
					.getColumnIndex(CLM_SETTINGS_SEND_SMS_KN_SMS)));
			dto.setWhitelist_sms(cur.getInt(cur.getColumnIndex(CLM_SETTINGS_WHITELIST_SMS)));
		} catch (Exception e) {
			dto = null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return dto;
	}

	/**
	 * Removes one schedule row through the provider; unlike deleteSchedulesOfSettings, it does not
	 * touch alarms or the running service, so callers handle those themselves.
	 */
	public void deleteSchedule(int id) {
		context.getContentResolver().delete(
				MyContentProviderSchedules.CONTENT_URI, CLM_SCHEDULE_ID + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * The schedule ids are collected before the delete because querying by settings_id afterwards
	 * would find nothing. The settings row itself is not deleted here; deleteSettings does that
	 * separately.
	 */
	public void deleteSchedulesOfSettings(int settingsId) {
		// delete all schedules of that settings id
		ArrayList<Integer> schedules = getListOfScheduleIDsOfSettings(settingsId);
		for (int id : schedules) {
			// Stops SilentService only when the service is running and MyApp reports this exact
			// schedule id as the running one; other running schedules are left alone.
			if (((MyApp) context.getApplicationContext()).isServiceRunning()
					&& ((MyApp) context.getApplicationContext())
							.getRunningServiceID() == id) {
				((MyApp) context.getApplicationContext())
						.stopService(new Intent(context
								.getApplicationContext(), SilentService.class));
			}
			((MyApp) context.getApplicationContext()).removeAlarmsByID(id);

		}
		// One provider delete removes every schedule of the profile in a single call, after all of
		// their alarms have been removed in the loop.
		context.getContentResolver().delete(
				MyContentProviderSchedules.CONTENT_URI,
				CLM_SCHEDULE_SETT_ID + "=?",
				new String[] { String.valueOf(settingsId) });

	}

	/**
	 * Deletes only the settings row; schedules pointing at this id stay unless
	 * deleteSchedulesOfSettings is called for it.
	 */
	public void deleteSettings(int id) {
		context.getContentResolver().delete(
				MyContentProviderSettings.CONTENT_URI, CLM_SETTINGS_ID + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * A null selection updates every schedule row, clearing the running flag on all of them at
	 * once.
	 */
	public void resetRunningStatusIfCrashed() {
		ContentValues con = new ContentValues();
		con.put(CLM_SCHEDULE_ISRUNNING, 0);
		context.getContentResolver().update(
				MyContentProviderSchedules.CONTENT_URI, con, null, null);
	}

	/**
	 * Writes every schedule column, including _id set to its own value, and matches the row by
	 * that same id.
	 */
	public void updateSchedule(ScheduleDTO s) {
		ContentValues con = new ContentValues();
		con.put(CLM_SCHEDULE_ID, s.getId());
		con.put(CLM_SCHEDULE_REPEATS, s.getRepeats());
		con.put(CLM_SCHEDULE_TIME, s.getScheduleTime());
		con.put(CLM_SCHEDULE_ENABLED, s.getEnabled());
		con.put(CLM_SCHEDULE_ISRUNNING, s.getRunning());
		con.put(CLM_SCHEDULE_NAME, s.getName());
		con.put(CLM_SCHEDULE_SETT_ID, s.getSettings_id());
		context.getContentResolver().update(
				MyContentProviderSchedules.CONTENT_URI, con,
				CLM_SCHEDULE_ID + "=?", new String[] { String.valueOf(s.getId()) });
	}

	/**
	 * Writes every settings column except _id. The name is written as given, so a DTO taken from
	 * getListOfSettings for the Quick Start profile carries the localized label instead of "Quick
	 * Start".
	 */
	public void updateSettings(SettingsDTO s) {
		ContentValues con = new ContentValues();
		con.put(CLM_SETTINGS_NAME, s.getName());

		con.put(CLM_SETTINGS_BLACKLIST, s.getBlackList());
		con.put(CLM_SETTINGS_SENDSMS, s.getSendSms());
		con.put(CLM_SETTINGS_ISSILENTLIMIT, s.getIsSilentLimit());
		con.put(CLM_SETTINGS_SILENTLIMIT, s.getSilentLimit());
		con.put(CLM_SETTINGS_SMSTEXT, s.getSmsText());
		con.put(CLM_SETTINGS_UNKNOWN_SILENT, s.getUnKnownSilent());
		con.put(CLM_SETTINGS_WHITELIST, s.getWhiteList());

		con.put(CLM_SETTINGS_SER_STAT_ISPOWEROPT, s.getStart_is_po());
		con.put(CLM_SETTINGS_SER_START_BT, s.getStart_bt());
		con.put(CLM_SETTINGS_SER_START_DATA, s.getStart_data());
		con.put(CLM_SETTINGS_SER_START_WIFI, s.getStart_wifi());
		con.put(CLM_SETTINGS_SER_STOP_ISPOWEROPT, s.getStop_is_po());
		con.put(CLM_SETTINGS_SER_STOP_BT, s.getStop_bt());
		con.put(CLM_SETTINGS_SER_STOP_DATA, s.getStop_data());
		con.put(CLM_SETTINGS_SER_STOP_WIFI, s.getStop_wifi());
		con.put(CLM_SETTINGS_IS_AUTOSMS, s.getIsAutoSMS());
		con.put(CLM_SETTINGS_AUTOSMS_TEXT, s.getAutoSMSText());
		con.put(CLM_SETTINGS_SEND_SMS_KN_CALLS, s.getSendSmsToKnCalls());
		con.put(CLM_SETTINGS_SEND_SMS_KN_SMS, s.getSendSmsToKnSMS());
		con.put(CLM_SETTINGS_WHITELIST_SMS,s.getWhitelist_sms());

		context.getContentResolver().update(
				MyContentProviderSettings.CONTENT_URI, con,
				CLM_SETTINGS_ID + "=?", new String[] { String.valueOf(s.getId()) });
	}

	/**
	 * Changes only the running flag of one schedule and leaves its other columns as they are.
	 */
	public void updateRunningStatusForSchedule(int scheduleID, int response) {
		ContentValues con = new ContentValues();
		con.put(CLM_SCHEDULE_ISRUNNING, response);
		context.getContentResolver().update(
				MyContentProviderSchedules.CONTENT_URI, con,
				CLM_SCHEDULE_ID + "=?", new String[] { String.valueOf(scheduleID) });
	}

	/**
	 * Changes only the enabled flag of one schedule, matched by id, the same way the running flag
	 * is updated.
	 */
	public void updateEnabledStatusForSchedule(int scheduleID, int response) {
		ContentValues con = new ContentValues();
		con.put(CLM_SCHEDULE_ENABLED, response);
		context.getContentResolver().update(
				MyContentProviderSchedules.CONTENT_URI, con,
				CLM_SCHEDULE_ID + "=?", new String[] { String.valueOf(scheduleID) });
	}

	/**
	 * Alarms are removed first because the schedule ids must be read before the rows are deleted.
	 * Both tables are then emptied directly, bypassing the providers, and a new Quick Start row is
	 * written. Since the key is AUTOINCREMENT, ids are not reused: if the highest settings id was
	 * 7, the new Quick Start gets 8 and default_settings_id is updated to it.
	 */
	public void deleteAllData() {
		ArrayList<ScheduleDTO> arrSchedules = getListOfSchedules();
		for (ScheduleDTO s : arrSchedules) {
			((MyApp) context.getApplicationContext()).removeAlarmsByID(s
					.getId());
		}
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		sqlDB.delete(TABLE_SCHEDULES, null, null);
		sqlDB.delete(TABLE_SETTINGS, null, null);
		createQuickStartSettings(sqlDB);
	}

	/**
	 * Same wipe as deleteAllData but no Quick Start row is recreated, so default_settings_id keeps
	 * pointing at a deleted row until the imported data replaces it.
	 */
	public void deleteAllDataForImport() {
		ArrayList<ScheduleDTO> arrSchedules = getListOfSchedules();
		for (ScheduleDTO s : arrSchedules) {
			((MyApp) context.getApplicationContext()).removeAlarmsByID(s
					.getId());
		}
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		sqlDB.delete(TABLE_SCHEDULES, null, null);
		sqlDB.delete(TABLE_SETTINGS, null, null);

	}

}
