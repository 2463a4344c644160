/*
 * Shows the stored settings profiles by name and opens SettingsEditActivity for a new or a tapped
 * profile, with the schedules list as a child fragment on the same screen. onResume reloads
 * settings from the app's database and refills the adapter with the names in the same order, so a
 * row's position indexes settings in onItemClick.
 */
package com.zennorex.silentmode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorranex.app.MyApp;
import com.dto.SettingsDTO;

import java.util.ArrayList;

/**
 * Home screen: the settings profiles, with a button that adds one, above the schedules list.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Must stay in step with settingsAdapter's rows; onResume fills both from one load.
	 */
	private ArrayList<SettingsDTO> settings = new ArrayList<SettingsDTO>();
	private ArrayAdapter<String> settingsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home, container, false);
		settingsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView list = (ListView) v.findViewById(R.id.settings_list);
		list.setAdapter(settingsAdapter);
		list.setOnItemClickListener(this);
		v.findViewById(R.id.add_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getActivity(), SettingsEditActivity.class);
				i.putExtra("new", true);
				// A new profile opens with new set to true and settings_id -10, while a tap on a
				// row passes that profile's own id.
				i.putExtra("settings_id", -10);
				startActivity(i);
			}
		});
		// Only on first creation: after a configuration change the child fragment manager restores
		// SchedulesFragment itself, and replacing it again would throw away its state.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.schedules_container, new SchedulesFragment()).commit();
		}
		return v;
	}

	/** Reloads the profiles, so one saved in the editor shows on return. */
	@Override
	public void onResume() {
		super.onResume();
		settings = ((MyApp) getActivity().getApplication()).getDb().getListOfSettings();
		// Cleared first so repeated resumes do not duplicate rows.
		settingsAdapter.clear();
		for (SettingsDTO s : settings) {
			settingsAdapter.add(s.getName());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity(), SettingsEditActivity.class);
		i.putExtra("settings_id", settings.get(position).getId());
		startActivity(i);
	}
}
