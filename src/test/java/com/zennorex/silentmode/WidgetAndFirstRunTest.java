/*
 * Tests the home-screen widget, the first-run dialogs and the ad and tracker setup under
 * Robolectric, against the real application and its default shared preferences. The widget test
 * sends taps through the main looper, runs the service that the first tap requests by hand, and
 * checks that the widget text follows the service state. The dialog and ad tests seed preference
 * counters, launch the entry activity and check both the dialogs or fields it creates and the
 * counters it writes back.
 */
package com.zennorex.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorranex.app.MyApp;
import com.google.android.gms.ads.InterstitialAd;
import com.util.baseactivities.HomeUtilActivity;
import com.util.baseapp.BaseApp;
import com.widget.Widget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndFirstRunTest {

	private MyApp app;
	private SharedPreferences pref;

	@Before
	public void setUp() {
		// The cast fails if the test application is not MyApp.
		app = (MyApp) RuntimeEnvironment.getApplication();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void widgetShowsTheStateAndATapStartsOrStopsSilentMode() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The shadow creates the widget and inflates R.layout.widget; its root view is cast to
		// TextView, so that layout's root must be a TextView.
		int id = widgets.createWidget(Widget.class, R.layout.widget);
		TextView status = (TextView) widgets.getViewFor(id);
		assertEquals(app.getString(R.string.widget_off), status.getText());

		status.performClick();
		// The click's work is posted, so the looper is idled before the started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The default of 0 makes the check fail if the extra is missing.
		assertEquals(-1, started.getIntExtra("schedule_id", 0));
		// The shadow only records the start request, so the service is built and started here
		// (flags 0, start id 1) to let it update the widget.
		Robolectric.buildService(com.norlanex.SilentService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		status = (TextView) widgets.getViewFor(id);
		assertEquals(app.getString(R.string.widget_on), status.getText());

		status.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	/**
	 * ShadowDialog keeps every dialog shown since its last reset, so this returns the first
	 * AlertDialog whose title matches exactly, or null when none does.
	 */
	private static AlertDialog shown(String title) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle())) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void ratingPromptAfterFiveUsesAndWhatsNewOncePerVersion() {
		// With usage at 5 the launch shows the rating prompt; declining it writes 3 back, as
		// checked below.
		pref.edit().putInt("usage", 5).commit();
		EntryActivity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
		assertNotNull(shown("What's New"));
		ScheduledEditActivityTest.press(shown(app.getString(R.string.rate_the_app)), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, pref.getInt("usage", 0));

		// Clearing the recorded dialogs means the checks below see only the second launch, which
		// must not show What's New again.
		ShadowDialog.reset();
		pref.edit().putInt("usage", 5).commit();
		home = Robolectric.buildActivity(EntryActivity.class).setup().get();
		assertEquals(null, shown("What's New"));
		ScheduledEditActivityTest.press(shown(app.getString(R.string.rate_the_app)), DialogInterface.BUTTON_POSITIVE);
		// Accepting opens the store page for this package and clears the unrated flag.
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
		assertFalse(pref.getBoolean("unrated", true));
	}

	@Test
	public void interstitialFromTheFourthVisitAndTrackerWithTheAppId() throws Exception {
		// The interstitial field is private to HomeUtilActivity, so it is read by reflection;
		// renaming it breaks this test.
		Field ad = HomeUtilActivity.class.getDeclaredField("interstitial");
		ad.setAccessible(true);
		// Starting from 2, a launch creates no interstitial and raises the counter to 3; starting
		// from 4, it creates one with the base app's ad unit.
		pref.edit().putInt("usageforbannerad", 2).commit();
		assertEquals(null, ad.get(Robolectric.buildActivity(EntryActivity.class).setup().get()));
		assertEquals(3, pref.getInt("usageforbannerad", 0));

		pref.edit().putInt("usageforbannerad", 4).commit();
		InterstitialAd interstitial = (InterstitialAd) ad.get(Robolectric.buildActivity(EntryActivity.class).setup().get());
		assertEquals(app.getString(com.zennorex.baseapp.R.string.adunit_id), interstitial.getAdUnitId());
		assertEquals(app.getString(R.string.ga_trackingId), BaseApp.getTracker().get("&tid"));
	}
}
