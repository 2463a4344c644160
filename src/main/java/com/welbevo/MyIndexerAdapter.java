/*
 * Derives fast-scroll sections from the list it wraps: buildSections walks the elements in order
 * and opens a new section whenever the upper-cased first letter differs from the previous one,
 * recording where it starts. It runs at construction and on every notifyDataSetChanged, so
 * sections follow changes to the shared list. Nothing sorts the list here, so one letter can
 * appear as more than one section.
 */
package com.welbevo;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;

/**
 * Array adapter whose sections are the upper-cased first letters of the elements' text, in list
 * order, for the fast scroller.
 */
public class MyIndexerAdapter<E> extends ArrayAdapter<E> implements SectionIndexer {

	private final ArrayList<E> elements;
	private String[] sections = new String[0];
	private ArrayList<Integer> sectionStarts = new ArrayList<Integer>();

	public MyIndexerAdapter(Context context, int resource, ArrayList<E> elements) {
		super(context, resource, elements);
		this.elements = elements;
		buildSections();
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilt before super so observers that ask for sections during the change already see
		// the new ones.
		buildSections();
		super.notifyDataSetChanged();
	}

	private void buildSections() {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> starts = new ArrayList<Integer>();
		for (int i = 0; i < elements.size(); i++) {
			String text = String.valueOf(elements.get(i));
			// Empty text gets a single-space section; String.valueOf turns a null element into the
			// text null, filed under N.
			String letter = text.length() == 0 ? " " : text.substring(0, 1).toUpperCase();
			// Compared only with the last section: e.g. Apple, Bee, Avocado give sections A, B, A
			// starting at 0, 1, 2.
			if (names.isEmpty() || !names.get(names.size() - 1).equals(letter)) {
				names.add(letter);
				starts.add(i);
			}
		}
		sections = names.toArray(new String[names.size()]);
		sectionStarts = starts;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionStarts.isEmpty()) {
			return 0;
		}
		// Clamps section into range: with three sections, section 9 gives the start of the last
		// and -1 the start of the first.
		return sectionStarts.get(Math.max(0, Math.min(section, sectionStarts.size() - 1)));
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Linear scan for the last section whose start is at most position: with starts 0, 1, 2,
		// position 1 gives 1 and position 7 gives 2; with no sections it gives 0.
		while (section + 1 < sectionStarts.size() && sectionStarts.get(section + 1) <= position) {
			section++;
		}
		return section;
	}
}
