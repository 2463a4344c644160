/*
 * Banner ad listener. It sends an analytics event tagged "banner" with the activity name and the
 * stored country when the user leaves the app through the ad, and makes the AdView visible once an
 * ad loads.
 */
package com.util.baseactivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.util.baseapp.BaseApp;

public class MyAdListener extends AdListener {

	private String activityName;
	private Context context;
	private SharedPreferences pref;
	private AdView ad;

	public MyAdListener(final String activityName, final Context context,
			final AdView adView) {
		this.activityName = activityName;
		this.context = context;
		this.pref = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.ad = adView;
	}

	@Override
	public void onAdLeftApplication() {
		// The country falls back to "-" when none is stored.
		BaseApp.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("banner").setAction(this.activityName)
				.set("Country", this.pref.getString("country", "-")).build());
	}

	@Override
	public void onAdLoaded() {
		ad.setVisibility(View.VISIBLE);
	}
}
