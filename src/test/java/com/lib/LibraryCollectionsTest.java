/*
 * Checks the app-id counter, the reverse key lookup of the two MyHashMap variants, and the list
 * adapter that merges header rows into a two-line list. The id test compares two consecutive
 * values instead of fixed numbers, so it holds whatever ids earlier calls have already drawn.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meldeto.MyAdapterTwoLineListWithHeader;
import com.util.collection.AppIDGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibraryCollectionsTest {

	@Test
	public void appIdsCountUp() {
		// Whatever was drawn before, the next id must be exactly one more.
		int first = AppIDGenerator.getAppId();
		assertEquals(first + 1, AppIDGenerator.getAppId());
	}

	@Test
	public void bothMapsFindTheKeyOfAValue() {
		com.meldeto.MyHashMap<String, Integer> a = new com.meldeto.MyHashMap<String, Integer>();
		a.put("one", 1);
		assertEquals("one", a.getKeyByValue(1));
		assertNull(a.getKeyByValue(2));
		com.syrafen.MyHashMap<String, Integer> b = new com.syrafen.MyHashMap<String, Integer>();
		b.put("one", 1);
		// A null value is stored so the lookup by null can be checked; the meldeto map is only
		// checked with non-null values.
		b.put("none", null);
		assertEquals("one", b.getKeyByValue(1));
		assertEquals("none", b.getKeyByValue(null));
		assertNull(b.getKeyByValue(2));
	}

	@Test
	public void listWithHeadersPutsHeadersAtTheirPositions() {
		com.meldeto.MyHashMap<String, Integer> headers = new com.meldeto.MyHashMap<String, Integer>();
		// Header positions are indices in the merged list: A at 0 comes before Ann, and B at 2
		// comes after A and Ann, so the expected titles are A, Ann, B, Bob.
		headers.put("A", 0);
		headers.put("B", 2);
		MyAdapterTwoLineListWithHeader<String, String> adapter = new MyAdapterTwoLineListWithHeader<String, String>(
				LayoutInflater.from(RuntimeEnvironment.getApplication()), android.R.layout.simple_list_item_1,
				android.R.id.text1, headers);
		adapter.setmTitle(new ArrayList<String>(Arrays.asList("Ann", "Bob")));
		adapter.setmDesc(new ArrayList<String>(Arrays.asList("555", "666")));
		// Titles, descriptions and the current list are all set before changeSource, which is
		// expected to merge the headers into the titles.
		adapter.setCurrentList(new ArrayList<String>(Arrays.asList("Ann", "Bob")));
		adapter.changeSource();
		assertEquals(Arrays.asList("A", "Ann", "B", "Bob"), adapter.getmTitle());
		// Position 2 holds header B, so it is disabled and drawn with the single-text layout given
		// to the constructor; position 3 is an item row with separate title and desc views.
		assertFalse(adapter.isEnabled(2));
		assertTrue(adapter.isEnabled(3));
		assertEquals(0, adapter.getItemViewType(0));
		assertEquals("B", ((TextView) adapter.getView(2, null, null).findViewById(android.R.id.text1)).getText());
		View row = adapter.getView(3, null, null);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals("666", ((TextView) row.findViewById(R.id.desc)).getText());
	}
}
