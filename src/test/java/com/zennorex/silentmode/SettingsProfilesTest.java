/*
 * Tests SettingsEditActivity, the editor for a profile stored as a SettingsDTO, and how profiles
 * show up on the home screen and in the schedule editor. A new profile is opened with "new" and
 * settings_id -10, the same extras the home screen sends. The cases cover saving every field and
 * listing the profile, rejected silent limits, saving when the running service can't be bound,
 * refusing the pro-only options, and deleting a profile together with its schedules and its run.
 */
package com.zennorex.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsProfilesTest {

	private MyApp app;

	@Before
	public void setUp() {
		app = (MyApp) RuntimeEnvironment.getApplication();
	}

	private static SettingsEditActivity open(Intent i) {
		return Robolectric.buildActivity(SettingsEditActivity.class, i).setup().get();
	}

	/**
	 * Calls the preference's change listener directly and returns whether it accepted the value;
	 * text and list values are Strings and checkbox values Booleans.
	 */
	private static boolean change(SettingsEditActivity editor, String key, Object value) {
		Preference p = editor.findPreference(key);
		return p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}

	@Test
	public void newProfileIsSavedWithEveryFieldAndListedAtOnce() {
		ActivityController<EntryActivity> home = Robolectric.buildActivity(EntryActivity.class).setup();
		home.get().findViewById(R.id.add_settings).performClick();
		Intent add = shadowOf(home.get()).getNextStartedActivity();
		assertTrue(add.getBooleanExtra("new", false));
		// The home screen passes -10 as settings_id together with "new" for a profile that isn't
		// stored yet.
		assertEquals(-10, add.getIntExtra("settings_id", 0));
		// Pausing now and resuming after the editor finishes mirrors returning from the editor,
		// which lets the home screen reload its list.
		home.pause();

		SettingsEditActivity editor = open(add);
		// A profile that isn't stored yet can't be deleted.
		assertFalse(editor.findViewById(R.id.delete).isEnabled());
		change(editor, "settings_name", "Meeting");
		change(editor, "sms_text", "In a meeting");
		change(editor, "send_sms", false);
		change(editor, "unknown", true);
		change(editor, "sendSmsToKnCalls", false);
		change(editor, "sendSmsToKnSMS", false);
		change(editor, "whitelist_sms", false);
		change(editor, "issilentlimit", true);
		assertTrue(change(editor, "limit", "3"));
		// The black and white lists arrive through onActivityResult in the "result" extra that the
		// list editors return; the test calls it directly instead of launching those editors.
		editor.onActivityResult(SettingsEditActivity.REQUEST_BLACKLIST, Activity.RESULT_OK,
				new Intent().putExtra("result", "Bob###666"));
		editor.onActivityResult(SettingsEditActivity.REQUEST_WHITELIST, Activity.RESULT_OK,
				new Intent().putExtra("result", "Ann###555"));
		editor.findViewById(R.id.done).performClick();
		assertTrue(editor.isFinishing());

		home.resume();
		ListView profiles = (ListView) home.get().findViewById(R.id.settings_list);
		// The existing default profile plus the new one gives 2 rows, with the new one at position
		// 1.
		assertEquals(2, profiles.getAdapter().getCount());
		assertEquals("Meeting", profiles.getAdapter().getItem(1));
		SettingsDTO saved = app.getDb().getListOfSettings().get(1);
		assertEquals("In a meeting", saved.getSmsText());
		// Checkbox values are stored as ints, 0 for false and 1 for true.
		assertEquals(0, saved.getSendSms());
		assertEquals(1, saved.getUnKnownSilent());
		assertEquals(0, saved.getSendSmsToKnCalls());
		assertEquals(0, saved.getSendSmsToKnSMS());
		assertEquals(0, saved.getWhitelist_sms());
		assertEquals(1, saved.getIsSilentLimit());
		assertEquals(3, saved.getSilentLimit());
		assertEquals("Bob###666", saved.getBlackList());
		assertEquals("Ann###555", saved.getWhiteList());

		// Clicking the profile row opens the editor with that profile's stored ID.
		profiles.performItemClick(null, 1, 1);
		assertEquals(saved.getId(), shadowOf(home.get()).getNextStartedActivity().getIntExtra("settings_id", 0));
		ScheduledEditActivity scheduleEditor = Robolectric.buildActivity(ScheduledEditActivity.class,
				new Intent().putExtra("new", true)).setup().get();
		// A new schedule's profile choice must already list the new profile.
		assertTrue(Arrays.asList(((ListPreference) scheduleEditor.findPreference("settings_id")).getEntries())
				.contains("Meeting"));
	}

	@Test
	public void silentLimitRefusesTextOverlongAndNegativeNumbers() {
		SettingsEditActivity editor = open(new Intent().putExtra("new", true).putExtra("settings_id", -10));
		assertFalse(change(editor, "limit", "three"));
		assertEquals(app.getString(R.string.limit_can_not_be_string), ShadowToast.getTextOfLatestToast());
		// A number too long for an int gets the same message as text, so an overflow is refused as
		// not a number.
		assertFalse(change(editor, "limit", "99999999999"));
		assertEquals(app.getString(R.string.limit_can_not_be_string), ShadowToast.getTextOfLatestToast());
		// A negative limit gets its own message.
		assertFalse(change(editor, "limit", "-2"));
		assertEquals(app.getString(R.string.limit_can_not_be_negative), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doneOnTheRunningProfileSavesBeforeTheServiceHasConnected() {
		SettingsDTO profile = SettingsDTO.newInstance(app);
		int profileId = app.getDb().insertSettings(profile);
		ScheduleDTO s = ScheduleDTO.newInstance(app);
		s.setSettings_id(profileId);
		ScheduledEditActivityTest.startRunning(app, app.getDb().insertSchedule(s));
		// Makes the editor's bind to the running service fail, so Done must save without a
		// connection.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SilentService.class));
		SettingsEditActivity editor = open(new Intent().putExtra("settings_id", profileId));
		change(editor, "settings_name", "Late");
		editor.findViewById(R.id.done).performClick();
		assertEquals("Late", app.getDb().getDetailsOfSettings(profileId).getName());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void autoSmsAndPowerOptionsStayProOnly() {
		SettingsEditActivity editor = open(new Intent().putExtra("new", true).putExtra("settings_id", -10));
		for (String key : new String[] { "isAutoSMS", "start_is_po", "stop_is_po" }) {
			// Clears recorded dialogs so the latest one belongs to this key alone.
			ShadowDialog.reset();
			// Each pro-only option refuses true and shows a "Pro feature" dialog, and all three
			// are saved as 0.
			assertFalse(change(editor, key, true));
			assertEquals("Pro feature", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
		editor.findViewById(R.id.done).performClick();
		// Position 1 holds the new profile, since the default profile is at position 0.
		SettingsDTO saved = app.getDb().getListOfSettings().get(1);
		assertEquals(0, saved.getIsAutoSMS());
		assertEquals(0, saved.getStart_is_po());
		assertEquals(0, saved.getStop_is_po());
	}

	@Test
	public void deleteRemovesProfileAndItsSchedulesAndStopsItsRun() {
		// The default profile's ID is kept in shared preferences, and its editor has delete
		// disabled.
		int defaultId = PreferenceManager.getDefaultSharedPreferences(app).getInt("default_settings_id", 0);
		assertFalse(open(new Intent().putExtra("settings_id", defaultId)).findViewById(R.id.delete).isEnabled());

		SettingsDTO profile = SettingsDTO.newInstance(app);
		int profileId = app.getDb().insertSettings(profile);
		ScheduleDTO s = ScheduleDTO.newInstance(app);
		s.setSettings_id(profileId);
		int scheduleId = app.getDb().insertSchedule(s);
		ScheduledEditActivityTest.startRunning(app, scheduleId);

		SettingsEditActivity editor = open(new Intent().putExtra("settings_id", profileId));
		editor.findViewById(R.id.delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		ScheduledEditActivityTest.press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertNull(app.getDb().getDetailsOfSettings(profileId));
		assertNull(app.getDb().getDetailsOfSchedules(scheduleId));
		// Deleting the profile of the running schedule must record a stop of its service.
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertTrue(editor.isFinishing());
	}
}
