/*
 * Base home activity with a navigation drawer. onCreate sets the title via the superclass, runs
 * the rating and what's-new prompts, inflates the drawer layout and toolbar, then attaches the
 * drawer fragment named in the launch intent. Stored counters gate a rate-the-app prompt and
 * interstitial ads. Subclasses call setupInterstitialAds themselves.
 */
package com.util.baseactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.zennorex.baseapp.R;
import com.util.baseapp.BaseApp;
import com.evnodor.UtilityMethods;

public class HomeUtilActivity extends BaseActivity {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title.
	 */
	private CharSequence mTitle;
	private InterstitialAd interstitial;
	
	private Toolbar toolbar;

	public Toolbar getToolbar() {
		return toolbar;
	}

	public HomeUtilActivity(final int titleRes) {
		super(titleRes);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupBasicFeatures();
		// Must come before setupSlidingFragment, which replaces a fragment into the
		// navigation_drawer container from this layout.
		setContentView(R.layout.activity_nav_drawer);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		mNavigationDrawerFragment = setupSlidingFragment();
		// Read after super.onCreate has applied the title resource.
		mTitle = getTitle();

	}

	protected void setupBasicFeatures() {
		// Shown while the app is unrated and "usage" is at least 5. Rate clears "unrated" for
		// good.
		if (pref.getBoolean("unrated", true) && pref.getInt("usage", 0) >= 5) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.rate_the_app);
			b.setMessage(R.string.please_consider_rating);
			b.setPositiveButton(R.string.rate,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							SharedPreferences.Editor e = pref.edit();
							e.putBoolean("unrated", false);
							e.commit();
							final Intent intent = new Intent(
									Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id="
									+ getApplicationContext()
											.getPackageName()));
							startActivity(intent);

						}
					});

			b.setNegativeButton(R.string.later,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							// Writes "usage" as 3 (2 + 1), so the prompt stays hidden until the
							// count is raised back to 5.
							increamentCount(2, pref);
						}
					});

			b.show();
		}

		if (UtilityMethods.isNewVersionUpdated(pref, HomeUtilActivity.this)) {
			UtilityMethods.showAlertWithFileContent(HomeUtilActivity.this,
					"whatsnew.txt", "What's New");
		}

	}

	protected void setupInterstitialAds() {

		// Counts calls until the stored value reaches 4. From 0, four calls raise it to 4, and the
		// fifth loads an interstitial.
		if (pref.getInt("usageforbannerad", 0) >= 4) {
			// Create the interstitial
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(((BaseApp) getApplication())
					.getAdmobAdUnitID());

			// Create ad request
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial
			interstitial.loadAd(adRequest);

			// Set the AdListener
			interstitial.setAdListener(new InterestialAdListener());
		} else {
			increamentUsageCountForBannerAdd(pref.getInt("usageforbannerad", 0), pref);
		}
	}

	/**
	 * Writes usageCount + 1 from the argument, not from the stored value, so callers choose the
	 * resulting count.
	 */
	public static void increamentCount(final int usageCount,
			final SharedPreferences pref) {
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt("usage", usageCount + 1);
		edit.commit();
	}
	
	public static void increamentUsageCountForBannerAdd(final int usageCount,
			final SharedPreferences pref) {
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt("usageforbannerad", usageCount + 1);
		edit.commit();
	}

	private class InterestialAdListener extends AdListener {

		@Override
		public void onAdLeftApplication() {
			BaseApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("interstitial")
					.setAction(HomeUtilActivity.this.getClass().getSimpleName())
					.set("Country",
							pref.getString("country", "-")).build());
		}

		@Override
		public void onAdLoaded() {
			interstitial.show();
			// Writes 1 (0 + 1), restarting the count after each interstitial shown.
			increamentUsageCountForBannerAdd(0, pref);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
