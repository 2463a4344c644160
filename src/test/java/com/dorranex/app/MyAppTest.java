/*
 * Runs the app under Robolectric. The first test checks start-up: a default profile named Quick
 * Start exists, a second onCreate resets the running flag of a stored enabled schedule and sets
 * one alarm, and the home screen shows its toolbar, drawer, profile list and schedules list. The
 * second test builds a version 3 database by hand and checks that opening it leaves only the
 * default profile. The rest check alarm dates against the current clock and 12-hour time text.
 */
package com.dorranex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.database.DictionaryOpenHelper;
import com.dto.ScheduleDTO;
import com.preference.DaysOfWeek;
import com.zennorex.silentmode.EntryActivity;
import com.zennorex.silentmode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

	@Test
	public void startBuildsDatabaseClearsRunningFlagsRegistersAlarmsAndShowsHome() {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		// Reads the id the app stored for its default profile.
		int defaultId = PreferenceManager.getDefaultSharedPreferences(app).getInt("default_settings_id", -5);
		assertEquals("Quick Start", app.getDb().getDetailsOfSettings(defaultId).getName());

		ScheduleDTO left = new ScheduleDTO("22:00,07:00", 0, 0, "Night", defaultId);
		left.setEnabled(1);
		// Stored as both enabled and running, so the next onCreate has a running flag to reset and
		// an alarm to register.
		left.setRunning(1);
		int id = app.getDb().insertSchedule(left);
		app.onCreate();
		assertEquals(0, app.getDb().getDetailsOfSchedules(id).getRunning());
		// One scheduled alarm in all, for the single enabled schedule.
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

		// setup drives create, start and resume, so the fragments have built their views and
		// HomeFragment.onResume has loaded the profiles.
		EntryActivity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		assertEquals(app.getString(R.string.app_name), toolbar.getTitle());
		assertEquals(R.id.quick_start, toolbar.getMenu().getItem(0).getItemId());
		// The drawer fragment's view, its ListView, is the container's first child.
		ListView drawer = (ListView) ((android.view.ViewGroup) home.findViewById(R.id.navigation_drawer)).getChildAt(0);
		// import_data is an item added by the app, so it comes ahead of every base item.
		assertEquals(app.getString(R.string.import_data), drawer.getAdapter().getItem(0));
		ListView profiles = (ListView) home.findViewById(R.id.settings_list);
		assertEquals("Quick Start", profiles.getAdapter().getItem(0));
		assertTrue(home.findViewById(android.R.id.list).isShown());
	}

	@Test
	public void upgradeFromBelowVersion4RebuildsTheSettingsTable() {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		app.getDb().close();
		// Closing the helper and deleting the file makes the hand-built version 3 database the one
		// the next helper opens.
		app.deleteDatabase("sleepwell");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("sleepwell"), null);
		old.execSQL("create table settings (_id integer primary key autoincrement, name text, smsText text)");
		old.execSQL("create table schedules (_id integer primary key autoincrement, name text)");
		old.execSQL("insert into settings (name, smsText) values ('Old', 'Busy')");
		// Version 3 is below 4, which the test name ties to the rebuild of the settings table.
		old.setVersion(3);
		old.close();
		DictionaryOpenHelper db = new DictionaryOpenHelper(app);
		int defaultId = PreferenceManager.getDefaultSharedPreferences(app).getInt("default_settings_id", -5);
		assertEquals("Quick Start", db.getDetailsOfSettings(defaultId).getName());
		// The old row named Old is gone; only Quick Start is left.
		assertEquals(1, db.getListOfSettings().size());
	}

	@Test
	public void alarmForATimeAlreadyPastTodayIsTomorrow() {
		Calendar now = Calendar.getInstance();
		// DaysOfWeek(0) sets no repeat day, and the current hour and minute are not in the future,
		// so the alarm is expected tomorrow at the same hour.
		Calendar alarm = MyApp.calculateAlarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), new DaysOfWeek(0));
		now.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(now.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
		assertEquals(now.get(Calendar.HOUR_OF_DAY), alarm.get(Calendar.HOUR_OF_DAY));
		// Seconds are zeroed.
		assertEquals(0, alarm.get(Calendar.SECOND));
	}

	@Test
	public void alarmMovesToTheNextRepeatDay() {
		Calendar now = Calendar.getInstance();
		// The same mapping as DaysOfWeek.getNextAlarm, Monday 0 to Sunday 6: e.g. Thursday is
		// DAY_OF_WEEK 5, and (5 + 5) % 7 = 3.
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Only the day three ahead is set; e.g. on Thursday (3) that is bit 6, Sunday, so the
		// alarm falls three days out.
		Calendar alarm = MyApp.calculateAlarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
				new DaysOfWeek(1 << ((today + 3) % 7)));
		now.add(Calendar.DAY_OF_YEAR, 3);
		assertEquals(now.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void timesAreShownIn12HourForm() {
		// Hour 00 shows as 12 AM and 13 as 1 PM; hours get no leading zero, while minutes keep two
		// digits.
		assertEquals("12:05 AM - 1:30 PM", MyApp.getFormattedTime("00:05,13:30"));
		// 12:00 counts as PM.
		assertEquals("12:00 PM - 11:59 PM", MyApp.getFormattedTime("12:00,23:59"));
		ScheduleDTO s = new ScheduleDTO("00:05,12:30", 0, 1, "x", 1);
		assertEquals("12:05 AM - 12:30 PM", s.getFormattedTimeString());
		// Changing the time string changes the formatted text to match.
		s.setScheduleTime("09:00,21:15");
		assertEquals("9:00 AM - 9:15 PM", s.getFormattedTimeString());
	}
}
