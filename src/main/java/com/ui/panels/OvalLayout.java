/*
 * A LinearLayout that paints a white rounded rectangle with a red outline under its children. The
 * corner radius is 20 px and the shape fills the measured size.
 */
package com.ui.panels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OvalLayout extends LinearLayout {

	private Paint borderPaint;

	private Paint innerPaint;

	public OvalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OvalLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		innerPaint = new Paint();
		innerPaint.setARGB(255, 255, 255, 255);
		innerPaint.setAntiAlias(true);

		borderPaint = new Paint();
		borderPaint.setARGB(255, 255, 0, 0);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		RectF drawRect = new RectF();
		// Bounds come from the measured size and are rebuilt on every draw, so the shape follows
		// any resize.
		drawRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

		canvas.drawRoundRect(drawRect, 20, 20, innerPaint);
		canvas.drawRoundRect(drawRect, 20, 20, borderPaint);

		// Called last so the children draw on top of the filled background.
		super.dispatchDraw(canvas);
	}
}
