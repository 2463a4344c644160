/*
 * A Button that fades to half opacity over one second on each click. When that fade ends it swaps
 * between its normal and selected backgrounds and flips status between STATUS_OFF and STATUS_ON.
 * It then fades back to full opacity over one second, and only after that notifies its delegate.
 * setValues must be called before the first click, because it sets the click listener, the
 * backgrounds and the delegate.
 */
package com.solralio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

public class MySolraLio extends Button {
	public static final int STATUS_OFF = 0;
	public static final int STATUS_ON = 1;
	int backNormalId;
	int backSelectedId;
	MySolraLioDelegate del;
	int status = STATUS_OFF;
	AlphaAnimation animAlpDown = new AlphaAnimation(1, 0.5f);
	AlphaAnimation animAlpUp;
	public MySolraLio(Context context, AttributeSet attrs) {
		super(context, attrs);
		animAlpDown.setDuration(1000);
		animAlpDown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(status==STATUS_OFF){
					setBackgroundResource(backSelectedId);
					status=STATUS_ON;
				}
				else{
					setBackgroundResource(backNormalId);
					status = STATUS_OFF;
				}
				// Fade-up starts after the swap, so the new background appears while the button is
				// still half transparent.
				startAnimation(animAlpUp);
			}
		});
		animAlpUp = new AlphaAnimation(0.5f,1);
		animAlpUp.setDuration(1000);
		animAlpUp.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The delegate is called about two seconds after the click, once both fades have
				// finished.
				del.onClick(MySolraLio.this);
			}
		});
		
	}	
	
	public void setValues(String title, int backNormalId, int backSelectedId, MySolraLioDelegate del){
		setText(title);
		this.del = del;
		this.backNormalId = backNormalId;
		this.backSelectedId = backSelectedId;
		setBackgroundResource(backNormalId);
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startAnimation(animAlpDown);
			}
		});
	}
}
