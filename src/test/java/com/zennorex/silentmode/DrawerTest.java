/*
 * Tests the home screen's navigation drawer by clicking its items, with the app's own Import,
 * Export and Settings listed before the rate, share, pro and about entries. setUp starts
 * EntryActivity, takes the drawer's ListView, populates its rows and resets recorded alert
 * dialogs, so getLatestAlertDialog later sees only dialogs raised during the test. tap finds an
 * item by its label, clicks it and returns the next activity the home screen started, or null if
 * none was started. The export and import tests go through the app database, files on external
 * storage and the import's confirm dialog.
 */
package com.zennorex.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorranex.app.MyApp;
import com.dto.ScheduleDTO;
import com.dto.SettingsDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private MyApp app;
	private EntryActivity home;
	private ListView drawer;

	@Before
	public void setUp() {
		app = (MyApp) RuntimeEnvironment.getApplication();
		home = Robolectric.buildActivity(EntryActivity.class).setup().get();
		// The ListView is the first child of the navigation_drawer container.
		drawer = (ListView) ((ViewGroup) home.findViewById(R.id.navigation_drawer)).getChildAt(0);
		// Creates the rows so getChildAt in tap returns real views to click.
		shadowOf(drawer).populateItems();
		ShadowAlertDialog.reset();
	}

	private Intent tap(String label) {
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (label.equals(drawer.getAdapter().getItem(i))) {
				// Position and id are both i, the adapter index of the matching label.
				drawer.performItemClick(drawer.getChildAt(i), i, i);
				return shadowOf(home).getNextStartedActivity();
			}
		}
		// A missing label fails the test instead of returning null.
		throw new AssertionError("no drawer item " + label);
	}

	@Test
	public void drawerListsAppItemsFirstThenBaseItemsThatDoWhatTheySay() {
		ArrayList<Object> items = new ArrayList<Object>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			items.add(drawer.getAdapter().getItem(i));
		}
		assertEquals("[Import, Export, Settings, Rate the app, Share, Buy pro version, About]", items.toString());
		assertEquals("market://details?id=" + app.getPackageName(), tap("Rate the app").getDataString());
		assertEquals(Intent.ACTION_SEND, tap("Share").getAction());
		assertEquals("market://details?id=" + app.getPackageName() + "pro", tap("Buy pro version").getDataString());
		tap("About");
		// The About dialog must show exactly the text the fragment builds.
		assertEquals(new SlidingListFragment().twoLinesAboutApp(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void settingsScreenShowsAndStoresTheBackButtonAction() {
		Intent settings = tap("Settings");
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		ListPreference back = (ListPreference) screen.findPreference("back_btn_action");
		assertEquals("Ask me", back.getSummary());
		// The change listener is called as the preference screen would call it, and both the
		// summary and the stored value are then expected to follow.
		assertTrue(back.getOnPreferenceChangeListener().onPreferenceChange(back, "Save changes"));
		assertEquals("Save changes", back.getSummary());
		assertEquals("Save changes",
				PreferenceManager.getDefaultSharedPreferences(app).getString("back_btn_action", null));
	}

	@Test
	public void exportThenImportReplacesDataAndRelinksSchedules() {
		SettingsDTO profile = SettingsDTO.newInstance(app);
		profile.setName("Night profile");
		ScheduleDTO s = ScheduleDTO.newInstance(app);
		// The profile is stored first so the schedule can point at its new id.
		s.setSettings_id(app.getDb().insertSettings(profile));
		s.setName("Night");
		s.setEnabled(1);
		app.getDb().insertSchedule(s);
		tap("Export");
		assertEquals(app.getString(R.string.exported_to_sdcard_successfully), ShadowToast.getTextOfLatestToast());

		// Wipes the data so the import has to restore it; the import's confirm dialog is then
		// accepted.
		app.clearData();
		tap("Import");
		ScheduledEditActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.imported_successfully)));
		ArrayList<SettingsDTO> settings = app.getDb().getListOfSettings();
		// After import the Quick Start profile comes first with its id saved as
		// default_settings_id, and the exported Night profile second; the schedule must point at
		// that second id as now stored, and being enabled it leaves one alarm in AlarmManager.
		assertEquals(2, settings.size());
		assertEquals("Quick Start", settings.get(0).getName());
		assertEquals(settings.get(0).getId(),
				PreferenceManager.getDefaultSharedPreferences(app).getInt("default_settings_id", 0));
		ScheduleDTO imported = app.getDb().getListOfSchedules().get(0);
		assertEquals("Night", imported.getName());
		assertEquals(settings.get(1).getId(), imported.getSettings_id());
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
	}

	@Test
	public void importWithAnExportFileMissingKeepsTheDataAndAsksForAnExport() {
		ScheduleDTO s = ScheduleDTO.newInstance(app);
		s.setName("Night");
		app.getDb().insertSchedule(s);
		// The first run imports before this test has exported anything, and the second imports
		// with only the settings file on disk; both must show the please-export toast and keep the
		// existing Quick Start and Night rows.
		for (int run = 0; run < 2; run++) {
			tap("Import");
			ScheduledEditActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(app.getString(R.string.please_export_data_first), ShadowToast.getTextOfLatestToast());
			assertEquals("Quick Start", app.getDb().getListOfSettings().get(0).getName());
			assertEquals("Night", app.getDb().getListOfSchedules().get(0).getName());
			// Then with the settings exported but the schedules file gone.
			tap("Export");
			// The exported files live in a folder named after the app on external storage.
			new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/schedules.txt").delete();
		}
	}
}
