package com.util.baseactivities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preference activity with the theme of BaseThemeActivity and the window's action bar, which
 * holds its title and menu.
 */
public class BaseThemePreferenceActivity extends PreferenceActivity {

	protected SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pref = BaseThemeActivity.applyTheme(this, true);
		super.onCreate(savedInstanceState);
	}

	/** True the first time it is asked for a key, false ever after. */
	public boolean isScreenFirstShown(String key) {
		// The prefix keeps these flags apart from other keys in the default preferences.
		String prefKey = "first_shown_" + key;
		if (pref.getBoolean(prefKey, true)) {
			// commit() writes at once, so the next call returns false even after the process
			// restarts.
			pref.edit().putBoolean(prefKey, false).commit();
			return true;
		}
		return false;
	}
}
