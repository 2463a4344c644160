package com.util.baseactivities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.util.baseapp.BaseApp;
import com.zennorex.baseapp.R;

/**
 * AppCompat activity themed by the "app_theme" preference ("Dark" or "Light", Light when unset)
 * with the application's theme resources.
 */
public class BaseThemeActivity extends AppCompatActivity {

	protected SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme goes on before super.onCreate, so the views inflated from then on use it.
		pref = applyTheme(this, false);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets the application's dark or light theme, as "app_theme" chooses, with the window's own
	 * action bar on top when asked (for screens without a Toolbar); returns the preferences.
	 */
	static SharedPreferences applyTheme(Activity activity, boolean windowActionBar) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// The application must be a BaseApp, or this cast throws.
		BaseApp app = (BaseApp) activity.getApplicationContext();
		// The match ignores case; any other value, or none, gives the light theme.
		activity.setTheme(pref.getString("app_theme", "Light").equalsIgnoreCase("Dark")
				? app.getDarkThemeResource() : app.getLightThemeResource());
		if (windowActionBar) {
			// force true lets this style override the same attributes of the chosen theme.
			activity.getTheme().applyStyle(R.style.WindowActionBar, true);
		}
		return pref;
	}
}
