package com.dorranex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.dto.ScheduleDTO;
import com.zennorex.silentmode.EntryActivity;
import com.zennorex.silentmode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

	@Test
	public void startBuildsDatabaseClearsRunningFlagsRegistersAlarmsAndShowsHome() {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		int defaultId = PreferenceManager.getDefaultSharedPreferences(app).getInt("default_settings_id", -5);
		assertEquals("Quick Start", app.getDb().getDetailsOfSettings(defaultId).getName());

		ScheduleDTO left = new ScheduleDTO("22:00,07:00", 0, 0, "Night", defaultId);
		left.setEnabled(1);
		left.setRunning(1);
		int id = app.getDb().insertSchedule(left);
		app.onCreate();
		assertEquals(0, app.getDb().getDetailsOfSchedules(id).getRunning());
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

		EntryActivity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		assertEquals(app.getString(R.string.app_name), toolbar.getTitle());
		assertEquals(R.id.quick_start, toolbar.getMenu().getItem(0).getItemId());
		ListView drawer = (ListView) ((android.view.ViewGroup) home.findViewById(R.id.navigation_drawer)).getChildAt(0);
		assertEquals(app.getString(R.string.import_data), drawer.getAdapter().getItem(0));
		ListView profiles = (ListView) home.findViewById(R.id.settings_list);
		assertEquals("Quick Start", profiles.getAdapter().getItem(0));
		assertTrue(home.findViewById(android.R.id.list).isShown());
	}
}
