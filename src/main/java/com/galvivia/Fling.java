/*
 * Turns horizontal flings on one view into FlingListener callbacks. The constructor routes every
 * touch event on the view to a GestureDetector, whose inner listener tests each fling's path,
 * distance and speed.
 */
package com.galvivia;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class Fling {

	private View v;

	private GestureDetector gestureDetector;
	private FlingListener lis;

	public Fling(View v, FlingListener lis) {

		this.v = v;
		this.lis = lis;

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());

		this.v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling that drifts over 250 pixels vertically is dropped; otherwise a 150-pixel
			// leftward move at 300 pixels per second calls onRightToLeft.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			} else {
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					lis.onRightToLeft(v);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					lis.onLeftToRight(v);
				}
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event keeps the view receiving the rest of the gesture.
			return true;
		}

	}
}
