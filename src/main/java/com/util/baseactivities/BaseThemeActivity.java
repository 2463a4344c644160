package com.util.baseactivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.util.baseapp.BaseApp;

/**
 * AppCompat activity themed by the "app_theme" preference ("Dark" or "Light", Light when unset)
 * with the application's theme resources.
 */
public class BaseThemeActivity extends AppCompatActivity {

	protected SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setTheme(getThemeResource(this, pref));
		super.onCreate(savedInstanceState);
	}

	/** The application's dark or light theme, as "app_theme" chooses. */
	static int getThemeResource(Context context, SharedPreferences pref) {
		BaseApp app = (BaseApp) context.getApplicationContext();
		return pref.getString("app_theme", "Light").equalsIgnoreCase("Dark")
				? app.getDarkThemeResource() : app.getLightThemeResource();
	}
}
