/*
 * Keeps chosen row positions in a list that each tap toggles; getView reads that list to tick each
 * row's checkbox, so the notifyDataSetChanged after a tap redraws the ticks. The constructor
 * registers the adapter as the ListView's click listener. Positions are stored, not rows, so a
 * choice only keeps its meaning while data keeps its order; populateInitial empties it.
 */
package com.meldeto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Two-line multi-choice list of "name" and "number" maps; a tap on a row toggles its choice.
 */
public class MyAdapterTwoLineListMultiChoice<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Held in tap order, not position order; getSelectedIndexes sorts a copy.
	 */
	private ArrayList<Integer> selected = new ArrayList<Integer>();

	public MyAdapterTwoLineListMultiChoice(LayoutInflater inf, ArrayList<HashMap<String, String>> data, ListView list) {
		this.mInflater = inf;
		this.data = data;
		list.setOnItemClickListener(this);
	}

	/** The chosen positions, in ascending order. */
	public ArrayList<Integer> getSelectedIndexes() {
		// Sorting a copy leaves selected in tap order and keeps callers from changing it.
		ArrayList<Integer> ret = new ArrayList<Integer>(selected);
		Collections.sort(ret);
		return ret;
	}

	/** Clears the choice. */
	public void populateInitial() {
		selected.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// remove(Object) with a boxed Integer removes the value, not the element at that index; it
		// returns false when position was not chosen, so the tap adds it instead. E.g. taps on 2,
		// 5, 2 leave only 5.
		if (!selected.remove(Integer.valueOf(position))) {
			selected.add(position);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row comes in; a recycled row still holds the old
			// texts and tick, which the next three lines all overwrite.
			convertView = mInflater.inflate(R.layout.list_multiple_select, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(data.get(position).get("name"));
		((TextView) convertView.findViewById(R.id.desc)).setText(data.get(position).get("number"));
		((CheckBox) convertView.findViewById(R.id.check)).setChecked(selected.contains(position));
		return convertView;
	}
}
