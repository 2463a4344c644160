/*
 * Drives the blocked-list and white-list editors under Robolectric, with HostPhoneProvider
 * supplying two contacts. Each editor gets its list in the "list" extra as "name###number" entries
 * joined by "===", and hands the edited list back as the "result" extra with RESULT_OK. The tests
 * check adding from the contact picker, deleting chosen rows, deleting all, and the back button
 * following the "back_btn_action" preference.
 */
package com.zennorex.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.welnonex.BlockedListActivity;
import com.welnonex.WhiteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListEditorsTest {

	@Before
	public void setUp() {
		HostPhoneProvider.install();
		// The separators in this number let the final check show what the editor stores: "777-12
		// 34" is expected back as "7771234".
		HostPhoneProvider.contacts.add(new String[] { "Cara", "777-12 34" });
		HostPhoneProvider.contacts.add(new String[] { "bob", "666" });
	}

	private static Activity open(Class<? extends Activity> editor, String list) {
		return Robolectric.buildActivity(editor, new Intent().putExtra("list", list)).setup().get();
	}

	/**
	 * Fails unless the editor finished with RESULT_OK, and only then reads the list string it
	 * returned.
	 */
	private static String result(Activity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra("result");
	}

	/** Adds the picked contacts, deletes the chosen rows and returns the list with Done. */
	private static void addDeleteAndReturn(Class<? extends Activity> editor) {
		Activity a = open(editor, "Ann###555");
		ListView list = (ListView) a.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());

		a.findViewById(R.id.add).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView contacts = (ListView) shadowOf(picker).getView();
		// Ticks both picker rows, positions 0 and 1, before confirming.
		contacts.performItemClick(null, 0, 0);
		contacts.performItemClick(null, 1, 1);
		ScheduledEditActivityTest.press(picker, DialogInterface.BUTTON_POSITIVE);
		list = (ListView) a.findViewById(android.R.id.list);
		// One entry from the extra plus two picked contacts gives 3 rows.
		assertEquals(3, list.getAdapter().getCount());

		// Row 0 is the Ann entry from the extra, since the expected result no longer has her; the
		// two picked contacts come back in the order bob, then Cara.
		list.performItemClick(null, 0, 0);
		a.findViewById(R.id.delete).performClick();
		assertEquals(2, list.getAdapter().getCount());
		a.findViewById(R.id.done).performClick();
		assertEquals("bob###666===Cara###7771234", result(a));
	}

	@Test
	public void blackListAddsContactsDeletesChosenAndReturnsTheList() {
		addDeleteAndReturn(BlockedListActivity.class);
	}

	@Test
	public void whiteListAddsContactsDeletesChosenAndReturnsTheList() {
		addDeleteAndReturn(WhiteListActivity.class);
	}

	@Test
	public void deleteAllAndTheBackButtonRule() {
		// Both editors are held to the same rules, and the preference is written before each open
		// so that it holds for the editor opened next.
		for (Class<? extends Activity> editor : new Class[] { BlockedListActivity.class, WhiteListActivity.class }) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("back_btn_action", "Ask Me").commit();
			Activity a = open(editor, "Ann###555===Bob###666");
			a.findViewById(R.id.deleteall).performClick();
			// With "Ask Me", back raises a dialog, and its positive button returns the emptied
			// list as an empty string.
			a.onBackPressed();
			ScheduledEditActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals("", result(a));

			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("back_btn_action", "Discard changes").commit();
			a = open(editor, "Ann###555");
			// With "Discard changes", back finishes at once with RESULT_CANCELED and no dialog.
			a.onBackPressed();
			assertTrue(a.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		}
	}
}
