package com.util.baseactivities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zennorex.baseapp.R;

public class BaseActivity extends BaseThemeActivity {

	private int mTitleRes;

	/**
	 * Subclasses pass the title resource, which is applied in onCreate.
	 */
	public BaseActivity(final int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
	}

	public NavigationDrawerFragment getSlidingListFragment(final String name) {
		NavigationDrawerFragment v = null;
		try {
			// Creates the fragment from a class name by reflection. Any failure is logged and null
			// is returned.
			Class c = Class.forName(name);
			v = (NavigationDrawerFragment) c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public NavigationDrawerFragment setupSlidingFragment() {
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// The class name comes from the launching intent's "slidinglist" extra; if it is missing
		// or invalid, mFrag is null and no drawer is shown.
		NavigationDrawerFragment mFrag = getSlidingListFragment(getIntent()
				.getStringExtra("slidinglist"));
		if (mFrag != null) {
			t.replace(R.id.navigation_drawer, mFrag);
			t.commit();
		}
		return mFrag;
	}

}
