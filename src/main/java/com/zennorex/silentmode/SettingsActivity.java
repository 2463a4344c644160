/*
 * Builds the settings screen from a preference resource and sets up two list preferences, theme
 * and back-button action, with summaries that show the current choice. The theme preference is
 * configured and then removed from its category, so it is not shown. Changes arrive in
 * onPreferenceChange: a theme change is written to the shared preferences and the app restarts at
 * its entry screen, while a back-action change updates the summary and stored value.
 */
package com.zennorex.silentmode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.util.baseactivities.BaseThemePreferenceActivity;

public class SettingsActivity extends BaseThemePreferenceActivity implements Preference.OnPreferenceChangeListener  {

	/**
	 * Held as fields so onPreferenceChange can tell which preference changed by identity.
	 */
	private ListPreference themePref, back_btn_action;
	private String [] entryValues,entries;

	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.global_settings);
        addPreferencesFromResource(R.xml.app_settings);
        
        themePref = (ListPreference) findPreference("app_theme");
        
        String [] themesEntries = {this.getString(R.string.dark), this.getString(R.string.light)};
        // Stored values are fixed strings, while the labels shown are localized.
        String [] themesValues = {"Dark", "Light"};
        
        themePref.setEntries(themesEntries);
        themePref.setEntryValues(themesValues);
        // If no theme is stored, Light is assumed.
        if(pref.getString("app_theme", "Light").equalsIgnoreCase("Light"))
        {
        	themePref.setSummary(this.getString(R.string.light));
        }
        else
        {
        	themePref.setSummary(this.getString(R.string.dark));
        }
        
        themePref.setOnPreferenceChangeListener(this);
        PreferenceGroup pg=(PreferenceGroup) findPreference("category_foo");
        // The listener and summary are set, but removing the preference from its category hides it
        // from the screen.
        pg.removePreference(themePref);
        
        // Stored values are fixed; entries supplies the labels, and index i of both arrays must
        // describe the same action.
        entryValues = new String[]{"Ask Me","Save changes", "Discard changes"};
        entries = this.getResources().getStringArray(R.array.back_entries);
        
        back_btn_action = (ListPreference) findPreference("back_btn_action");
        back_btn_action.setEntryValues(entryValues);
        // Example: a stored "save changes" matches index 1 ignoring case and shows entries[1]; any
        // value matching neither of the first two shows entries[2].
        if(back_btn_action.getValue().equalsIgnoreCase(entryValues[0]))
        {
        	back_btn_action.setSummary(entries[0]);
        }
        else if(back_btn_action.getValue().equalsIgnoreCase(entryValues[1]))
        {
        	back_btn_action.setSummary(entries[1]);
        }
        else
        {
        	back_btn_action.setSummary(entries[2]);
        }
        back_btn_action.setOnPreferenceChangeListener(this);
        
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if(preference == themePref)
		{
			SharedPreferences.Editor e=pref.edit();
			e.putString("app_theme", newValue.toString());
			// commit writes synchronously, so the restarted activity reads the new theme.
			e.commit();
			Intent i = new Intent(this,EntryActivity.class);
			// CLEAR_TOP drops any activities above an existing EntryActivity in the task, so the
			// app resumes from its entry screen.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(i);
		}
		else if(preference == back_btn_action)
		{
			if(((String)newValue).equalsIgnoreCase(entryValues[0]))
	        {
	        	back_btn_action.setSummary(entries[0]);
	        }
	        else if(((String)newValue).equalsIgnoreCase(entryValues[1]))
	        {
	        	back_btn_action.setSummary(entries[1]);
	        }
	        else
	        {
	        	back_btn_action.setSummary(entries[2]);
	        }
			// The value is set explicitly, and returning true also lets the framework persist it.
			back_btn_action.setValue((String)newValue);
		}
		return true;
	}
}
