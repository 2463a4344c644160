package com.util.baseactivities;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.zennorex.baseapp.R;

/**
 * List activity with the theme of BaseThemeActivity and the window's action bar for its title.
 */
public class BaseThemeListActivity extends ListActivity {

	protected SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setTheme(BaseThemeActivity.getThemeResource(this, pref));
		getTheme().applyStyle(R.style.WindowActionBar, true);
		super.onCreate(savedInstanceState);
	}
}
