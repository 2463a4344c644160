/*
 * Renders and pokes the library's custom widgets, reading pixels from bitmaps to see what each
 * view really draws. draw measures and lays out a view at an exact size before drawing it into an
 * ARGB bitmap, and touch builds a single-point event at a given x; the button test combines them
 * to check colors before, during and after a press. The other tests drive a swipe detector, a
 * toggle that refuses presses while its parent is pressed, an animated toggle with a delegate, a
 * section-indexed chooser dialog and a rounded panel through ordinary view calls.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.TelteLix.ColoredButton;
import com.calrania.MyICSToggleButton;
import com.galvivia.Fling;
import com.galvivia.FlingListener;
import com.solralio.MySolraLio;
import com.solralio.MySolraLioDelegate;
import com.ui.panels.OvalLayout;
import com.welbevo.MyCustomSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * NATIVE graphics mode makes Canvas calls paint real pixels; under the legacy mode nothing is
 * drawn into the bitmap and the pixel checks would fail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static Bitmap draw(View v, int w, int h) {
		// EXACTLY specs force the view to the given size, so with 100 by 60 the pixel (50, 30) is
		// the center of the view.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static MotionEvent touch(int action, float x) {
		// Down time and event time are both now, y is fixed at 10 and there is no meta state;
		// callers pass the button's center x.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
	}

	@Test
	public void coloredButtonFillsWithItsColorAndTurnsYellowWhilePressed() {
		// btn_color is given as a string, which the button is expected to turn into its blue fill.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.btn_color, "#0000FF").build();
		ColoredButton button = new ColoredButton(activity, attrs);
		assertEquals(Color.BLUE, draw(button, 100, 60).getPixel(50, 30));
		// onTouchEvent is called directly rather than dispatched, so no parent is involved; a
		// press should turn the fill yellow and the text black, and the release should restore the
		// blue.
		button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50));
		assertEquals(Color.YELLOW, draw(button, 100, 60).getPixel(50, 30));
		assertEquals(Color.BLACK, button.getCurrentTextColor());
		button.onTouchEvent(touch(MotionEvent.ACTION_UP, 50));
		assertEquals(Color.BLUE, draw(button, 100, 60).getPixel(50, 30));
	}

	@Test
	public void toggleButtonIgnoresPressWhileItsRowIsPressed() {
		FrameLayout row = new FrameLayout(activity);
		MyICSToggleButton toggle = new MyICSToggleButton(activity);
		row.addView(toggle);
		// The row is pressed first so the toggle's setPressed(true) can be seen refused while its
		// parent is pressed, then accepted once the parent is released.
		row.setPressed(true);
		toggle.setPressed(true);
		assertFalse(toggle.isPressed());
		row.setPressed(false);
		toggle.setPressed(true);
		assertTrue(toggle.isPressed());
	}

	@Test
	public void flingTellsTheSwipeDirection() {
		View v = new View(activity);
		final ArrayList<String> swipes = new ArrayList<String>();
		// The Fling object is not kept, so it is expected to attach itself to v, the only view
		// that receives the events.
		new Fling(v, new FlingListener() {
			public void onLeftToRight(View view) {
				swipes.add("right");
			}

			public void onRightToLeft(View view) {
				swipes.add("left");
			}
		});
		long t = SystemClock.uptimeMillis();
		// Two gestures: x falling from 400 to 200 must report left, and x rising from 10 to 300
		// must report right; each lasts 40 ms and the next starts 1 s after the previous down
		// time.
		for (float[] xs : new float[][] { { 400, 300, 200 }, { 10, 150, 300 } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 10, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, xs[1], 10, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, xs[2], 10, 0));
			t += 1000;
		}
		assertEquals(Arrays.asList("left", "right"), swipes);
	}

	@Test
	public void solraLioSwapsBackgroundAndStatusThenTellsItsDelegate() {
		MySolraLio toggle = new MySolraLio(activity, null);
		// Set as the activity's content so the toggle is attached to a window when clicked.
		activity.setContentView(toggle);
		final ArrayList<Integer> told = new ArrayList<Integer>();
		toggle.setValues("Wifi", android.R.color.white, android.R.color.black, new MySolraLioDelegate() {
			public void onClick(MySolraLio s) {
				told.add(s.getId());
			}
		});
		assertEquals("Wifi", toggle.getText());
		toggle.performClick();
		// The delegate is not called at once; the clock advances 100 ms at a time for up to 3 s,
		// invalidating the toggle so its animation keeps drawing until the delegate reports.
		for (int i = 0; i < 30 && told.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			toggle.invalidate();
		}
		assertEquals(1, told.size());
		// After the click the background is expected to be the second color resource given to
		// setValues.
		assertEquals(android.R.color.black, shadowOf(toggle.getBackground()).getCreatedFromResId());
	}

	@Test
	public void customSpinnerShowsTheChosenElement() {
		MyCustomSpinner<Activity, String> spinner = new MyCustomSpinner<Activity, String>(activity, null);
		spinner.setValues(activity, new ArrayList<String>(Arrays.asList("Alpha", "Apple", "Beta")));
		// The first element is shown before anything is picked.
		assertEquals("Alpha", spinner.getText());
		spinner.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) shadowOf(dialog).getView();
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		// Sections are distinct first letters in list order: Alpha and Apple share A from index 0,
		// and Beta starts B at index 2, so section 1 maps to position 2 and position 2 maps back
		// to section 1.
		assertEquals("[A, B]", Arrays.toString(index.getSections()));
		assertEquals(2, index.getPositionForSection(1));
		assertEquals(1, index.getSectionForPosition(2));
		// Clicking position 2 picks Beta, which should become the spinner text, and the dialog
		// should close.
		list.performItemClick(null, 2, 2);
		assertEquals("Beta", spinner.getText());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void ovalLayoutDrawsAWhiteRoundedPanelWithARedBorder() {
		Bitmap b = draw(new OvalLayout(activity), 100, 60);
		// The center is the white fill, the corner lies outside the rounded outline and stays
		// transparent, and the middle of the top edge sits on the border, expected fully red with
		// little green.
		assertEquals(Color.WHITE, b.getPixel(50, 30));
		assertEquals(Color.TRANSPARENT, b.getPixel(0, 0));
		int border = b.getPixel(50, 0);
		assertEquals(255, Color.red(border));
		assertTrue(Color.green(border) < 200);
	}
}
