package com.model;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class which enables to create an modalViewController
 */
public class ModelActivity extends Activity {

	private LinearLayout lout;
	private static int ANIMATION_DURATION = 500;
	private TextView title;
	private LinearLayout.LayoutParams lParams;
	private int height;
	private FrameLayout.LayoutParams fParamsHide;
	private FrameLayout.LayoutParams fParamsShow;

	/**
	 * Method to present the modalViewController
	 * 
	 * @param group
	 *            : View to be shown
	 * @param title
	 *            : Title of the modalViewController
	 * @param superViewID
	 *            : view whose getHeight() determines from where it has to
	 *            show
	 */
	public void presentModelViewController(View group, String title,
			int superViewID) {
		lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The panel is added at the top; the slide-in alone moves it up from the super view's
		// height.
		lParams.topMargin = 0;

		fParamsHide = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		fParamsHide.topMargin = findViewById(superViewID).getHeight();

		fParamsShow = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		fParamsShow.topMargin = 0;

		// Kept so dismiss slides down by the same distance the panel came up from.
		height = findViewById(superViewID).getHeight();

		lout = new LinearLayout(this);
		// Clickable so touches on the panel do not reach views beneath it.
		lout.setClickable(true);
		lout.setOrientation(LinearLayout.VERTICAL);
		lout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		lout.setBackgroundColor(getResources().getColor(
				android.R.color.white));

		LinearLayout ltitle = new LinearLayout(this);
		ltitle.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 50));
		ltitle.setOrientation(LinearLayout.HORIZONTAL);
		ltitle.setGravity(Gravity.CENTER_VERTICAL);
		ltitle.setBackgroundColor(getResources().getColor(
				android.R.color.secondary_text_light));

		this.title = new TextView(this);
		this.title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		this.title.setTextColor(Color.WHITE);
		this.title.setText(title);
		this.title.setGravity(Gravity.CENTER);
		ltitle.addView(this.title);

		Button btnDone = new Button(this);
		btnDone.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		btnDone.setText("Cancel");
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissModelActivity();
			}
		});
		ltitle.addView(btnDone);
		lout.addView(ltitle);
		// Weight 1 lets the content fill the space left under the 50 px title bar.
		lout.addView(group, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		addContentView(lout, lParams);

		/* Add code for animating */
		TranslateAnimation anim = new TranslateAnimation(0, 0, findViewById(
				superViewID).getHeight(), 0);
		anim.setDuration(ANIMATION_DURATION);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Sets the top margin to 0, where the animation left the panel; fParamsShow is
				// FrameLayout params, so the panel's parent must be a FrameLayout.
				lout.setLayoutParams(fParamsShow);
			}
		});
		lout.startAnimation(anim);

	}

	/**
	 * Method to dismissModelActivity , it should be called by developer if he
	 * wants to dismiss the modelActivity
	 */
	public void dismissModelActivity() {
		// Only valid after presentModelViewController, which sets lout and height.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);
		anim.setDuration(ANIMATION_DURATION);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((FrameLayout)lout.getParent()).removeView(lout);
			}
		});
		lout.startAnimation(anim);
	}

	/***
	 * this method should be overrided by classes which extend ModelActivity
	 * class
	 * 
	 * @param obj
	 * @param id
	 */
	public void getResult(Object obj, int id) {
		// Subclasses overriding this need to call dismiss themselves or the panel stays up.
		dismissModelActivity();
	}
}
