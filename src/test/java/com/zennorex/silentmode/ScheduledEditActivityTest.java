/*
 * Tests ScheduledEditActivity, the preference screen for one schedule, against a schedule that
 * setUp inserts already enabled. It covers saving the name, profile, time range and repeat days
 * together with the alarm that follows, delete after confirmation, the back button under each
 * setting, saving when the running service can't be bound, and the screen for a running schedule.
 * Its static helpers click, startRunning and press are shared with the other test classes.
 */
package com.zennorex.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorranex.app.MyApp;
import com.dto.ScheduleDTO;
import com.dto.SettingsDTO;
import com.norlanex.SilentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduledEditActivityTest {

	private MyApp app;
	private ShadowAlarmManager alarms;
	/**
	 * ID of the enabled schedule inserted in setUp; each test gets a new one.
	 */
	private int id;

	@Before
	public void setUp() {
		app = (MyApp) RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		ScheduleDTO s = ScheduleDTO.newInstance(app);
		s.setEnabled(1);
		id = app.getDb().insertSchedule(s);
	}

	private ScheduledEditActivity open(int scheduleId) {
		Intent i = new Intent(app, ScheduledEditActivity.class).putExtra("schedule_id", scheduleId);
		return Robolectric.buildActivity(ScheduledEditActivity.class, i).setup().get();
	}

	/** Taps a preference's row, as a user does. */
	static void click(PreferenceActivity a, String key) {
		Preference p = a.findPreference(key);
		ListView list = a.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == p) {
				list.performItemClick(null, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	/** Runs the service for a schedule, as the host does, and hands its binder to clients. */
	static SilentService startRunning(MyApp app, int scheduleId) {
		SilentService running = Robolectric.buildService(SilentService.class,
				new Intent(app, SilentService.class).putExtra("schedule_id", scheduleId)).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SilentService.class),
				running.onBind(null));
		return running;
	}

	static void press(AlertDialog dialog, int which) {
		// Idling the main looper lets the handlers posted by the click run before the test
		// asserts.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editorSavesNameProfileTimesAndDaysAndSetsTheAlarm() {
		SettingsDTO other = SettingsDTO.newInstance(app);
		other.setName("Meeting");
		int otherId = app.getDb().insertSettings(other);
		ScheduledEditActivity editor = open(id);

		Preference name = editor.findPreference("settings_name");
		// Calling the change listener sets the value as if typed, with no dialog; true means the
		// value was accepted.
		assertTrue(name.getOnPreferenceChangeListener().onPreferenceChange(name, "Night"));
		Preference profile = editor.findPreference("settings_id");
		// The profile's ID is passed as a string, and the summary then shows that profile's name.
		profile.getOnPreferenceChangeListener().onPreferenceChange(profile, String.valueOf(otherId));
		assertEquals("Meeting", profile.getSummary());

		click(editor, "fromtimetotime");
		AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
		times.findViewById(R.id.btnFrom).performClick();
		TimePickerDialog from = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Only the start time changes; the end keeps its default of 07:00, shown as "11:15 PM -
		// 7:00 AM" and stored as "23:15,07:00" in 24-hour "start,end" form.
		from.updateTime(23, 15);
		press(from, DialogInterface.BUTTON_POSITIVE);
		press(times, DialogInterface.BUTTON_POSITIVE);
		assertEquals("11:15 PM - 7:00 AM", editor.findPreference("fromtimetotime").getSummary());

		click(editor, "setRepeat");
		AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		// Days 0 and 4 become bits 0 and 4 of the repeat mask: 1 | 1 << 4 = 17.
		shadowOf(days).clickOnItem(0);
		shadowOf(days).clickOnItem(4);
		press(days, DialogInterface.BUTTON_POSITIVE);

		editor.findViewById(R.id.done).performClick();
		ScheduleDTO saved = app.getDb().getDetailsOfSchedules(id);
		assertEquals("Night", saved.getName());
		assertEquals(otherId, saved.getSettings_id());
		assertEquals("23:15,07:00", saved.getScheduleTime());
		assertEquals(1 | 1 << 4, saved.getRepeats());
		// Saving an enabled schedule leaves exactly one alarm and shows the next-schedule toast.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.next_schedule_is_at)));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void deleteAsksThenRemovesScheduleAndAlarm() {
		// Sets the schedule's alarm first, so the test can show that delete removes it.
		app.registerAllAlarms();
		ScheduledEditActivity editor = open(id);
		editor.findViewById(R.id.delete).performClick();
		// The delete button only asks; the schedule stays until the dialog is confirmed.
		assertNotNull(app.getDb().getDetailsOfSchedules(id));
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(app.getDb().getDetailsOfSchedules(id));
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backButtonFollowsTheAppSetting() {
		ScheduledEditActivity editor = open(id);
		Preference name = editor.findPreference("settings_name");
		name.getOnPreferenceChangeListener().onPreferenceChange(name, "Asked");
		// With no back_btn_action stored, back asks first, and the positive button saves the
		// change.
		editor.onBackPressed();
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Asked", app.getDb().getDetailsOfSchedules(id).getName());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("back_btn_action", "Save changes").commit();
		editor = open(id);
		name = editor.findPreference("settings_name");
		name.getOnPreferenceChangeListener().onPreferenceChange(name, "Saved");
		editor.onBackPressed();
		assertEquals("Saved", app.getDb().getDetailsOfSchedules(id).getName());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("back_btn_action", "Discard changes").commit();
		editor = open(id);
		name = editor.findPreference("settings_name");
		name.getOnPreferenceChangeListener().onPreferenceChange(name, "Dropped");
		// Discard finishes without writing, so the stored name is still the one saved in the step
		// before.
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals("Saved", app.getDb().getDetailsOfSchedules(id).getName());
	}

	@Test
	public void doneOnTheRunningScheduleSavesBeforeTheServiceHasConnected() {
		startRunning(app, id);
		// The running service was registered for binding, and is now made unbindable, so the
		// editor's bind never connects and Done must save without it.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SilentService.class));
		ScheduledEditActivity editor = open(id);
		Preference name = editor.findPreference("settings_name");
		name.getOnPreferenceChangeListener().onPreferenceChange(name, "Late");
		editor.findViewById(R.id.done).performClick();
		assertEquals("Late", app.getDb().getDetailsOfSchedules(id).getName());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void runningScheduleShowsHelpOnceAndStopItem() {
		startRunning(app, id);
		ScheduledEditActivity editor = open(id);
		// For a running schedule the editor shows the instruction text, disables delete and the
		// repeat setting, and offers a start/stop menu item.
		assertNotNull(editor.findViewById(R.id.txt_instruction));
		assertFalse(editor.findViewById(R.id.delete).isEnabled());
		assertFalse(editor.findPreference("setRepeat").isEnabled());
		assertNotNull(editor.getActionBar());
		RoboMenu menu = new RoboMenu(editor);
		assertTrue(editor.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.start_stop));

		// The start/stop item stops the service and closes the editor, and a reopened editor no
		// longer shows the instruction text.
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.start_stop));
		assertEquals(SilentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(editor.isFinishing());
		assertNull(open(id).findViewById(R.id.txt_instruction));
	}
}
