/*
 * A Switch that does not take on a pressed look while its parent view is pressed, so pressing a
 * surrounding row leaves the switch unhighlighted.
 */
package com.calrania;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

@TargetApi(14)
public class MyICSToggleButton extends Switch {
	public MyICSToggleButton(Context context) {
		super(context);
	}

	public MyICSToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyICSToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void setPressed(boolean pressed){
	    // Releases (false) always pass through; a press is dropped only when the parent is a View
	    // that is already pressed.
	    if(!pressed || !(getParent() instanceof View) || !((View)getParent()).isPressed())
	        super.setPressed(pressed);
	}
}
