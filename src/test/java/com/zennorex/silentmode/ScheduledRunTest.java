/*
 * Drives stored schedules through their alarms: registerAllAlarms sets a start alarm, firing it
 * makes AlarmStartReceiver start SilentService with the schedule ID, and firing the stop alarm
 * makes AlarmStopReeiver stop it. The test creates and destroys the service itself, because
 * Robolectric only records starts and stops. The cases cover one-off and repeating schedules,
 * re-registration after boot, and a stop time that falls after midnight.
 */
package com.zennorex.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.dorranex.app.MyApp;
import com.dto.ScheduleDTO;
import com.ixranix.AlarmStartReceiver;
import com.ixranix.AlarmStopReeiver;
import com.norlanex.SilentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduledRunTest {

	private MyApp app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = (MyApp) RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	}

	private int insertEnabled(String time, int repeats) {
		ScheduleDTO s = ScheduleDTO.newInstance(app);
		s.setScheduleTime(time);
		s.setRepeats(repeats);
		s.setEnabled(1);
		return app.getDb().insertSchedule(s);
	}

	/**
	 * Matches on the component of the intent saved in each alarm's PendingIntent, and returns null
	 * when no alarm targets the receiver.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
				return a;
			}
		}
		return null;
	}

	/** Fires the alarm, as the host does, and lets the receivers run. */
	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The running flag must read 1 while the service built from the recorded start is up, and 0
	 * once it has been destroyed after the stop alarm.
	 */
	private void runOnce(int id) {
		fire(alarmFor(AlarmStartReceiver.class));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(id, started.getIntExtra("schedule_id", 0));
		ServiceController<SilentService> service = Robolectric.buildService(SilentService.class, started).create()
				.startCommand(0, 1);
		assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(AudioManager.class)).getRingerMode());
		assertEquals(1, app.getDb().getDetailsOfSchedules(id).getRunning());

		fire(alarmFor(AlarmStopReeiver.class));
		assertEquals(SilentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(0, app.getDb().getDetailsOfSchedules(id).getRunning());
	}

	@Test
	public void oneOffScheduleRunsOnceThenIsDisabled() {
		// The time is "start,end" in 24-hour form; repeats 0 sets no day, so after one run the
		// schedule is disabled and has no start alarm.
		int id = insertEnabled("22:00,07:00", 0);
		app.registerAllAlarms();
		runOnce(id);
		assertEquals(0, app.getDb().getDetailsOfSchedules(id).getEnabled());
		assertEquals(null, alarmFor(AlarmStartReceiver.class));
	}

	@Test
	public void repeatingScheduleGetsItsNextStartAlarm() {
		// 0x7f sets the seven low bits, one per day as in the editor test's mask, so the schedule
		// stays enabled and gets a further start alarm.
		int id = insertEnabled("22:00,07:00", 0x7f);
		app.registerAllAlarms();
		runOnce(id);
		assertEquals(1, app.getDb().getDetailsOfSchedules(id).getEnabled());
		assertTrue(alarmFor(AlarmStartReceiver.class) != null);
	}

	@Test
	public void bootReRegistersEnabledSchedulesOnly() {
		insertEnabled("22:00,07:00", 0);
		// A fresh instance that is never enabled must get no alarm at boot, leaving only the
		// enabled schedule's one alarm.
		ScheduleDTO off = ScheduleDTO.newInstance(app);
		app.getDb().insertSchedule(off);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void stopAlarmIsTheNextToTimeEvenAcrossMidnight() {
		Calendar now = Calendar.getInstance();
		// toHour is the hour before now, so toHour:30 has always passed today: at 14:10 it is
		// 13:30, and at 00:10 it is 23:30. The stop alarm must therefore fall tomorrow, within 24
		// hours.
		int toHour = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
		int id = insertEnabled("10:00," + toHour + ":30", 0);
		// The service is started directly, with no start alarm, and is expected to set the stop
		// alarm itself.
		Robolectric.buildService(SilentService.class, new Intent(app, SilentService.class).putExtra("schedule_id", id))
				.create().startCommand(0, 1);
		Calendar stop = Calendar.getInstance();
		stop.setTimeInMillis(alarmFor(AlarmStopReeiver.class).triggerAtTime);
		assertTrue(stop.after(now));
		assertTrue(stop.getTimeInMillis() - now.getTimeInMillis() <= 24L * 3600 * 1000);
		assertEquals(toHour, stop.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, stop.get(Calendar.MINUTE));
	}
}
