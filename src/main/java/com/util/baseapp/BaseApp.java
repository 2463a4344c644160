/*
 * Application subclass that, at process start, saves the SIM's country name in default
 * SharedPreferences if none is stored, then builds a Google Analytics tracker. The tracker is held
 * in static fields, so other code reaches it through getTracker, and these fields stay null until
 * onCreate has run. The getter methods supply the tracker id, ad values and theme resources. The
 * ones returning null here make onCreate pass null to newTracker.
 */
package com.util.baseapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zennorex.baseapp.R;

import java.util.Locale;

public class BaseApp extends Application {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		setupUsersCountry();
		analytics = GoogleAnalytics.getInstance(this);
		// Queued hits are dispatched every 1800 seconds, that is, every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker(getAnalyticsTrackerID());
		tracker.enableExceptionReporting(false);

		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
	}

	public String getAnalyticsResourcePackageName() {
		return null;
	}

	public String getAnalyticsTrackerID() {
		return null;
	}

	public String getAdmobTestDeviceID() {
		return null;
	}

	public String getAdmobAdUnitID() {
		return null;
	}

	public int getDarkThemeResource() {
		return R.style.AppTheme_Dark;
	}

	public int getLightThemeResource() {
		return R.style.AppTheme;
	}

	private void setupUsersCountry() {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(this);
		// "-" marks an unset value, so the lookup runs only while nothing is stored. An empty ISO
		// code stores an empty name, which is not "-", so it is not retried.
		if (pre.getString("country", "-").equals("-")) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String country = telephonyManager.getSimCountryIso();
			SharedPreferences.Editor e = pre.edit();
			// Stores the display name of the SIM country code in the default locale, so code us
			// gives United States on an English device.
			e.putString("country", new Locale("en", country).getDisplayCountry());
			e.commit();

		}

	}

	public static Tracker getTracker() {
		return tracker;
	}

}
