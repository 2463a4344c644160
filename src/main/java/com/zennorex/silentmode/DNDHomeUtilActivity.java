/*
 * Home activity that passes its title resource to HomeUtilActivity and calls setupInterstitialAds
 * once the base onCreate has run.
 */
package com.zennorex.silentmode;

import android.os.Bundle;

import com.util.baseactivities.HomeUtilActivity;

public class DNDHomeUtilActivity extends HomeUtilActivity {

	public DNDHomeUtilActivity(int titleRes) {
		super(titleRes);
	}

	@Override
	public void onCreate(Bundle savedInstanceState
	) {
		super.onCreate(savedInstanceState);
		setupInterstitialAds();
	}
}
