/*
 * Application object that, on each process start, resets any running status left by a crash and
 * then, for every schedule read from the database, arms an AlarmManager start alarm if it is
 * enabled or cancels it if not. Start alarms use the schedule id as the PendingIntent request code
 * with AlarmStartReceiver as target, so registering, replacing and cancelling all rebuild the same
 * intent. It also supplies theme, analytics and ad settings to its base class. It holds
 * process-wide service flags and a shared Handler, and parses the delimited schedule and contact
 * strings used elsewhere.
 */
package com.dorranex.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.database.DictionaryOpenHelper;
import com.dto.ScheduleDTO;
import com.preference.DaysOfWeek;
import com.zennorex.silentmode.R;
import com.ixranix.AlarmStartReceiver;
import com.ixranix.AlarmStopReeiver;
import com.util.baseapp.BaseApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyApp extends BaseApp {

	public final static String LOG_NAME = "RESTRICTED_SILENT";

	private DictionaryOpenHelper db;

	private boolean isServiceRunning;

	/**
	 * Created while the Application is constructed on the main thread, so it posts to the main
	 * Looper.
	 */
	private Handler handler = new Handler();

	private int runningServiceID = -1001;

	@Override
	public void onCreate() {
		super.onCreate();

		db = new DictionaryOpenHelper(this);
		// Runs before alarms are re-armed, so a running status left by a crashed session does not
		// persist.
		db.resetRunningStatusIfCrashed();

		registerAllAlarms();

	}

	@Override
	public String getAnalyticsResourcePackageName() {

		return getPackageName();
	}

	@Override
	public String getAnalyticsTrackerID() {
		return getString(R.string.ga_trackingId);
	}

	@Override
	public String getAdmobTestDeviceID() {
		return "132468D22293CC07A34D9DACAF0E985D";
	}

	@Override
	public String getAdmobAdUnitID() {

		return getString(com.zennorex.baseapp.R.string.adunit_id);
	}

	@Override
	public int getDarkThemeResource() {
		return R.style.DND_AppTheme_Dark;
	}

	@Override
	public int getLightThemeResource() {
		return R.style.DND_AppTheme;
	}

	public void registerAllAlarms() {
		List<ScheduleDTO> s = db.getListOfSchedules();

		for (ScheduleDTO sc : s) {

			// Enabled is stored as an int. Only 1 arms the alarm; any other value cancels a start
			// alarm that may still be pending for that id.
			if (sc.getEnabled() == 1) {
				registerForAlarm(sc, false);
			} else {
				removeAlarms(sc);
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isServiceRunning() {
		return isServiceRunning;
	}

	public void setServiceRunning(boolean isServiceRunning) {
		this.isServiceRunning = isServiceRunning;
	}

	public int getRunningServiceID() {
		return runningServiceID;
	}

	public void setRunningServiceID(int runningServiceID) {
		this.runningServiceID = runningServiceID;
	}

	public ArrayList<String> getBlockedNumbersForGivenString(String contactsString) {

		ArrayList<String> blockedNumbers = new ArrayList<String>();

		// Entries are joined by "===", and each entry's fields by "###" with the number second.
		// For example, "===Ann###555===Bob###777" yields ["555", "777"], with the empty leading
		// piece skipped. An entry without "###" makes the [1] index throw
		// ArrayIndexOutOfBoundsException.
		String[] strContacts = contactsString.split("===");

		for (String s : strContacts) {

			if (s.equalsIgnoreCase("")) {
				continue;
			} else {
				String num = s.split("###")[1];

				blockedNumbers.add(num);
			}
		}
		return blockedNumbers;
	}

	public ArrayList<String> getWhiteListNumbersForGivenString(String contactsString) {

		ArrayList<String> whiteListNumbers = new ArrayList<String>();
		// Same format and parsing as getBlockedNumbersForGivenString, including skipping empty
		// entries and throwing on an entry that lacks "###".
		String[] strContacts = contactsString.split("===");

		for (String s : strContacts) {

			if (s.equalsIgnoreCase("")) {
				continue;
			} else {
				String num = s.split("###")[1];
				whiteListNumbers.add(num);
			}
		}
		return whiteListNumbers;
	}

	public DictionaryOpenHelper getDb() {
		return db;
	}

	public void setDb(DictionaryOpenHelper db) {
		this.db = db;
	}

	@SuppressWarnings("deprecation")
	public void registerForAlarm(ScheduleDTO s, boolean alert) {

		String time = s.getScheduleTime();

		Intent intent = new Intent(this, AlarmStartReceiver.class);

		intent.putExtra("schedule_id", s.getId());

		// scheduleTime is "HH:MM,HH:MM", and only the first time is used. For example,
		// "22:30,06:00" arms the next 22:30 on an allowed day. A malformed value throws
		// NumberFormatException or ArrayIndexOutOfBoundsException before any alarm is set.
		Calendar cal = calculateAlarm(Integer.parseInt(time.split(",")[0].split(":")[0]),
				Integer.parseInt(time.split(",")[0].split(":")[1]), new DaysOfWeek(s.getRepeats()));

		// The schedule id is the request code, so each schedule has a single start PendingIntent.
		// FLAG_CANCEL_CURRENT drops any earlier one for that id, and the remove methods can
		// rebuild a matching intent, since extras are ignored when matching.
		PendingIntent recurringSchedule = PendingIntent.getBroadcast(this, s.getId(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);

		// A one-shot RTC_WAKEUP alarm at the computed wall-clock time; nothing in this method
		// repeats it.
		alarms.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), recurringSchedule);

		// registerAllAlarms passes false, so re-arming at startup shows no toast.
		if (alert) {
			Toast.makeText(this,
					getString(R.string.next_schedule_is_at)
							+ " :" + DateUtils.formatDateTime(this, cal.getTimeInMillis(),
									DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE),
					Toast.LENGTH_LONG).show();
		}
	}

	public void removeAlarms(ScheduleDTO s) {

		Intent intent = new Intent(this, AlarmStartReceiver.class);

		PendingIntent recurringSchedule = PendingIntent.getBroadcast(this, s.getId(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarms.cancel(recurringSchedule);
	}

	public void removeStopAlarm(int s) {
		// Matches only a PendingIntent built for AlarmStopReeiver with the same request code s.
		Intent intent = new Intent(this, AlarmStopReeiver.class);

		PendingIntent recurringSchedule = PendingIntent.getBroadcast(this, s, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarms.cancel(recurringSchedule);
	}

	public void removeAlarmsByID(int id) {

		// Same cancellation as removeAlarms, for callers holding only the schedule id.
		Intent intent = new Intent(this, AlarmStartReceiver.class);

		PendingIntent recurringSchedule = PendingIntent.getBroadcast(this, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarms.cancel(recurringSchedule);
	}

	/**
	 * Calculates the next alarm time based on the current time and the
	 * schedule settings.
	 * 
	 * @return the calendar set to the next alarm time
	 */
	static Calendar calculateAlarm(int hour, int minute, DaysOfWeek daysOfWeek) {

		Calendar c = Calendar.getInstance();

		// Start with now
		c.setTimeInMillis(System.currentTimeMillis());

		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);

		// Today
		if ((hour < nowHour) || (hour == nowHour && minute <= nowMinute)) {
			// If we've already past the scheduled time today...
			c.add(Calendar.DAY_OF_YEAR, 1); // ...start with tomorrow
		}

		// Seconds and milliseconds are zeroed so the alarm lands exactly on the minute. At 14:30
		// with hour 9 and minute 0, the date has already moved to tomorrow and this sets
		// 09:00:00.000. A target of exactly 14:30 also rolls to tomorrow.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// Move forward to the next day enabled in daysOfWeek
		int addDays = daysOfWeek.getNextAlarm(c);
		// The day count from getNextAlarm is added only when positive; Calendar.add carries across
		// month and year ends.
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_WEEK, addDays);
		}

		return c;
	}

	// for Main screen

	public static String getFormattedTime(String s) {

		// Input is "HH:MM,HH:MM" in 24-hour form; for example, "22:30,06:05" becomes "10:30 PM -
		// 6:05 AM".
		String[] times = s.split(",");
		String[] from = times[0].split(":");
		String[] to = times[1].split(":");

		return getTime(from) + " - " + getTime(to);
	}

	private static String getTime(String[] s) {

		// Hour 0 becomes 12 AM and 12 stays 12 PM. Minute text is copied as stored, so "13","5"
		// gives "1:5 PM".
		int h = Integer.parseInt(s[0]);
		if (h >= 12) {
			return (h > 12 ? h - 12 : h) + ":" + s[1] + " PM";

		} else {
			return (h == 0 ? 12 : h) + ":" + s[1] + " AM";
		}
	}

	public void clearData() {
		getDb().deleteAllData();
	}
}
