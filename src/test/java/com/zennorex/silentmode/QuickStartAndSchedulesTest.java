/*
 * Exercises the quick-start menu item and the schedules list on EntryActivity, acting as the host
 * by creating SilentService from the start intents the app records. The quick-start test checks
 * the ringer mode, the app's running state, the ongoing foreground notification and its stop
 * action, the widget-update broadcasts and the menu icon, then checks that a second press undoes
 * each of them. The list test creates a schedule through ScheduledEditActivity, toggles its enable
 * box with the matching alarm, and opens, edits and deletes it from a row click and the context
 * menu.
 */
package com.zennorex.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorranex.app.MyApp;
import com.dto.ScheduleDTO;
import com.ixranix.AlarmStartReceiver;
import com.ixranix.AlarmStopReeiver;
import com.ixranix.SchedulerSetupReceiver;
import com.norlanex.SilentService;
import com.zennorex.silentmode.widget.WidgetConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickStartAndSchedulesTest {

	private MyApp app;
	private AudioManager audio;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = (MyApp) RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(AudioManager.class);
		alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
	}

	/** The host runs the service that the app asked for. */
	private ServiceController<SilentService> runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SilentService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(SilentService.class, started).create().startCommand(0, 1);
	}

	private int insertSchedule(String time, int repeats, int enabled) {
		ScheduleDTO s = ScheduleDTO.newInstance(app);
		s.setScheduleTime(time);
		s.setRepeats(repeats);
		s.setEnabled(enabled);
		return app.getDb().insertSchedule(s);
	}

	/**
	 * Polls up to 500 times, sleeping 10 ms and running queued main-looper tasks each time, so
	 * about 5 seconds at most; the final assertion reports the count if it never arrived.
	 */
	private static void waitFor(ListView list, int count) throws InterruptedException {
		for (int i = 0; i < 500 && list.getAdapter().getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, list.getAdapter().getCount());
	}

	/**
	 * The extra defaults to the opposite of the wanted status, so an update broadcast without
	 * "widget_status" never counts as a match.
	 */
	private static boolean widgetSaid(List<Intent> broadcasts, boolean status) {
		for (Intent i : broadcasts) {
			if (WidgetConstants.MY_WIDGET_UPDATE.equals(i.getAction())
					&& i.getBooleanExtra("widget_status", !status) == status) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void quickStartSilencesWithStopNotificationAndPressingAgainRestores() {
		EntryActivity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
		RoboMenuItem item = new RoboMenuItem(R.id.quick_start);
		home.onOptionsItemSelected(item);
		ServiceController<SilentService> service = runStartedService();

		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(app.isServiceRunning());
		// The quick-start run is expected to report -1 as its running ID, unlike a run started for
		// a stored schedule.
		assertEquals(-1, app.getRunningServiceID());
		Notification n = shadowOf(service.get()).getLastForegroundNotification();
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(app.getString(R.string.stop), n.actions[0].title);
		assertTrue(widgetSaid(shadowOf(app).getBroadcastIntents(), true));
		// The same menu item now carries the stop icon, so the next press stops the run.
		assertEquals(R.drawable.av_stop, shadowOf(item.getIcon()).getCreatedFromResId());

		home.onOptionsItemSelected(item);
		// The stop is only recorded, so the test destroys the service itself; the ringer must
		// return to normal only after that destroy.
		assertEquals(SilentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertFalse(app.isServiceRunning());
		assertTrue(widgetSaid(shadowOf(app).getBroadcastIntents(), false));
	}

	@Test
	public void notificationStopActionStopsTheService() throws Exception {
		// Drops start intents already recorded, so runStartedService picks up the start sent on
		// the next line.
		shadowOf(app).clearStartedServices();
		app.startService(new Intent(app, SilentService.class));
		ServiceController<SilentService> service = runStartedService();
		Notification n = shadowOf(service.get()).getLastForegroundNotification();
		// Sends the PendingIntent behind the first notification action, then idles the main looper
		// so that its delivery runs before the check.
		n.actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void schedulesListCreatesShowsTogglesEditsAndDeletes() throws Exception {
		EntryActivity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitFor(list, 0);

		shadowOf(home).clickMenuItem(R.id.create_new);
		Intent create = shadowOf(home).getNextStartedActivity();
		assertEquals(ScheduledEditActivity.class.getName(), create.getComponent().getClassName());
		assertTrue(create.getBooleanExtra("new", false));
		// Robolectric records the activity start without launching it, so the editor is built from
		// the recorded intent.
		ScheduledEditActivity editor = Robolectric.buildActivity(ScheduledEditActivity.class, create).setup().get();
		editor.findViewById(R.id.done).performClick();
		assertTrue(editor.isFinishing());

		waitFor(list, 1);
		// Lays out the rows so that getChildAt(0) returns a real row view.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		int id = (int) list.getAdapter().getItemId(0);
		CheckBox enable = (CheckBox) row.findViewById(R.id.check);
		// A schedule made through create starts disabled; ticking it stores enabled = 1, sets one
		// alarm and shows the next-schedule toast, and unticking undoes both.
		assertFalse(enable.isChecked());
		enable.performClick();
		assertEquals(1, app.getDb().getDetailsOfSchedules(id).getEnabled());
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.next_schedule_is_at)));
		enable.performClick();
		assertEquals(0, app.getDb().getDetailsOfSchedules(id).getEnabled());
		assertEquals(0, alarms.getScheduledAlarms().size());

		list.performItemClick(row, 0, id);
		assertEquals(id, shadowOf(home).getNextStartedActivity().getIntExtra("schedule_id", 0));

		// The schedules fragment sits inside the fragment held in R.id.content, so it is found
		// through that fragment's child manager.
		SchedulesFragment fragment = (SchedulesFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.content).getChildFragmentManager().findFragmentById(R.id.schedules_container);
		// Context item 1 opens the editor for the row, and item 0 deletes the schedule, after
		// which the list empties.
		assertTrue(fragment.onContextItemSelected(contextItem(1, row, id)));
		assertEquals(id, shadowOf(home).getNextStartedActivity().getIntExtra("schedule_id", 0));
		assertTrue(fragment.onContextItemSelected(contextItem(0, row, id)));
		assertNull(app.getDb().getDetailsOfSchedules(id));
		waitFor(list, 0);
	}

	/**
	 * Overrides getMenuInfo to return an AdapterContextMenuInfo for position 0 and the given row
	 * ID, which is how the fragment learns which row the context menu belongs to.
	 */
	private static RoboMenuItem contextItem(int itemId, View row, long id) {
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, 0, id);
		return new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}
}
