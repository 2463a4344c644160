/*
 * Drives the library's dialog wrappers (text input, yes/no alert, date and time pickers) and the
 * sliding panel of ModelActivity by pressing their real buttons on a Robolectric activity. Every
 * listener appends to the shared told list, so each test asserts on what was reported and in which
 * order. AlertDialog button clicks reach their listeners through a handler message, so press
 * drains the main looper before returning and the callbacks have run by the next assertion.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.ModelActivity;
import com.util.TextGetter.TextGetter;
import com.util.TextGetter.TextGetterListener;
import com.util.alert.AlertDelegate;
import com.util.alert.MyAlertDialogue;
import com.util.datepicker.DatePickerDelegate;
import com.util.datepicker.MyDatePicker;
import com.util.datepicker.MyOnDateSetListener;
import com.util.timepicker.MyOnTimeSetListener;
import com.util.timepicker.MyTimePickerDialog;
import com.util.timepicker.TimePickerDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * JUnit creates a new test object for each test method, so told starts empty in every test.
	 */
	private final ArrayList<Object> told = new ArrayList<Object>();

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The click listener and the dismiss are delivered as looper messages, so the looper is
		// drained before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void textGetterReportsTheEditedTextOnOkOnly() {
		TextGetter getter = new TextGetter(activity, "Name", "old", new TextGetterListener() {
			public void onTextSet(TextGetter g) {
				told.add(g.getCurString());
			}
		});
		getter.show();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("new");
		// Cancelling after editing must leave the stored text at old and report nothing to the
		// listener.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("old", getter.getCurString());
		// The second press goes to the same dialog object, so the test expects show to reuse it
		// and OK to report the text typed before the cancel.
		getter.show();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("[new]", told.toString());
	}

	@Test
	public void alertDialogueHandsItselfToTheDelegateOnOk() {
		MyAlertDialogue alert = new MyAlertDialogue(activity, "Title", "Sure?", new AlertDelegate() {
			public void alertDialogueOnOk(MyAlertDialogue a) {
				told.add(a);
			}
		});
		alert.show();
		assertEquals("Sure?", shadowOf(alert).getMessage());
		press(alert, DialogInterface.BUTTON_NEGATIVE);
		alert.show();
		press(alert, DialogInterface.BUTTON_POSITIVE);
		// Only the OK press counts, and the delegate receives the dialog itself.
		assertEquals(1, told.size());
		assertSame(alert, told.get(0));
	}

	@Test
	public void datePickerAndTimePickerGiveTheChosenValues() {
		MyOnDateSetListener dateListener = new MyOnDateSetListener(new DatePickerDelegate() {
			public void onDateSelect(MyDatePicker pk, int yy, int mm, int dd) {
				told.add(pk.getDate());
			}
		}, null);
		MyDatePicker date = new MyDatePicker(activity, dateListener, null);
		date.show();
		// Calendar months are zero-based, so MARCH set here is expected back as 03 in the
		// day-month-year text 05-03-2024.
		date.updateDate(2024, Calendar.MARCH, 5);
		press(date, DialogInterface.BUTTON_POSITIVE);

		Calendar start = Calendar.getInstance();
		MyTimePickerDialog time = new MyTimePickerDialog(activity, new MyOnTimeSetListener(new TimePickerDelegate() {
			public void onTimeSet(MyTimePickerDialog pk, int hh, int mm) {
				told.add(pk.getFormattedTime());
			}
		}, start));
		time.show();
		// Hour 7 and minute 5 are expected back zero-padded as 07:05.
		time.updateTime(7, 5);
		press(time, DialogInterface.BUTTON_POSITIVE);
		assertEquals("[05-03-2024, 07:05]", told.toString());
	}

	@Test
	public void modelActivitySlidesInAPanelThatCancelRemoves() {
		ModelActivity model = Robolectric.buildActivity(ModelActivity.class).setup().get();
		FrameLayout root = new FrameLayout(model);
		// The id 42 passed to presentModelViewController below refers to this root, so it is set
		// before the call.
		root.setId(42);
		model.setContentView(root);
		TextView content = new TextView(model);
		model.presentModelViewController(content, "Pick one", 42);
		// The content is wrapped in a panel whose first child is a bar holding the title text and
		// then the cancel button.
		LinearLayout panel = (LinearLayout) content.getParent();
		LinearLayout bar = (LinearLayout) panel.getChildAt(0);
		assertEquals("Pick one", ((TextView) bar.getChildAt(0)).getText());
		((Button) bar.getChildAt(1)).performClick();
		// Removal is not immediate: the loop advances the clock 100 ms at a time for up to 2 s,
		// invalidating the panel so its animation keeps stepping, until the panel is detached.
		for (int i = 0; i < 20 && panel.getParent() != null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			panel.invalidate();
		}
		assertNull(panel.getParent());
	}
}
