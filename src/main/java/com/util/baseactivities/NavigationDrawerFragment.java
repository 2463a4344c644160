/*
 * Builds the drawer's rows when its view is created: a copy of the items added so far, then base
 * labels chosen by overridable flag methods, with About always last. Icons run parallel to labels
 * and are padded with 0 so every row has one. A tap is dispatched by comparing the tapped row's
 * text with each base label string, so an added item does nothing here unless its label equals a
 * base label, in which case it triggers that base action.
 */
package com.util.baseactivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnodor.UtilityMethods;
import com.zennorex.baseapp.R;

import java.util.ArrayList;

/**
 * Navigation drawer list. Items that a subclass adds come first, then the base items that its
 * flags ask for: settings, rate the app, share, buy pro and about.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Kept parallel: addItem appends to both, so index i of icons belongs to label i.
	 */
	private final ArrayList<String> labels = new ArrayList<String>();
	private final ArrayList<Integer> icons = new ArrayList<Integer>();

	/**
	 * An item added after onCreateView has run does not show until the view is built again, since
	 * the lists are copied there.
	 */
	public void addItem(String label, int icon) {
		labels.add(label);
		icons.add(icon);
	}

	/**
	 * These flags return false here; a subclass turns on base items by overriding them.
	 */
	public boolean isSettingsEnabled() {
		return false;
	}

	public boolean isHelpDeveloperNeeded() {
		return false;
	}

	public boolean isProVersionAvailable() {
		return false;
	}

	/**
	 * Read only when the settings row is tapped, and that row exists only when isSettingsEnabled
	 * returns true.
	 */
	public Class<?> getSettingsActivity() {
		return null;
	}

	public String twoLinesAboutApp() {
		return "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Working copies, so repeated onCreateView calls never append the base items to labels a
		// second time.
		final ArrayList<String> shown = new ArrayList<String>(labels);
		final ArrayList<Integer> shownIcons = new ArrayList<Integer>(icons);
		if (isSettingsEnabled()) {
			shown.add(getString(R.string.settings));
		}
		if (isHelpDeveloperNeeded()) {
			shown.add(getString(R.string.rate_the_app));
			shown.add(getString(R.string.share));
		}
		if (isProVersionAvailable()) {
			shown.add(getString(R.string.buy_pro));
		}
		shown.add(getString(R.string.about));
		// the base items have no icon
		while (shownIcons.size() < shown.size()) {
			// E.g. two added items plus settings and about give four labels and two icons, so two
			// 0s are appended; a drawable id of 0 draws no icon.
			shownIcons.add(0);
		}

		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				android.R.id.text1, shown) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// With simple_list_item_1 the inflated row is the text1 TextView itself, so the
				// cast holds.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setCompoundDrawablesWithIntrinsicBounds(shownIcons.get(position), 0, 0, 0);
				return row;
			}
		});
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Context context = getActivity();
		// Matches by visible text rather than position, because the base rows' positions shift
		// with the flags and with the number of added items.
		String clicked = ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
		if (clicked.equals(getString(R.string.settings))) {
			startActivity(new Intent(context, getSettingsActivity()));
		} else if (clicked.equals(getString(R.string.rate_the_app))) {
			UtilityMethods.rateTheApp(context);
		} else if (clicked.equals(getString(R.string.share))) {
			// Shares the app's name with a market link built from the package name.
			UtilityMethods.shareContent(context, getString(R.string.app_name) + ": "
					+ "market://details?id=" + context.getPackageName());
		} else if (clicked.equals(getString(R.string.buy_pro))) {
			UtilityMethods.buyProVersion(context);
		} else if (clicked.equals(getString(R.string.about))) {
			new AlertDialog.Builder(context).setTitle(R.string.about)
					.setMessage(twoLinesAboutApp()).setPositiveButton(android.R.string.ok, null).show();
		}
	}
}
