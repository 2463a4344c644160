package com.util.baseactivities;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * List activity with the theme of BaseThemeActivity and the window's action bar for its title.
 */
public class BaseThemeListActivity extends ListActivity {

	protected SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Asks for the window's action bar, since a ListActivity has no Toolbar to hold its title.
		pref = BaseThemeActivity.applyTheme(this, true);
		super.onCreate(savedInstanceState);
	}
}
