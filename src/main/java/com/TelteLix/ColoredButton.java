/*
 * A Button that paints its own background as a filled rounded rectangle with a gray stroked
 * border. The fill color comes from the btn_color styled attribute, and any touch action other
 * than up or cancel swaps it for yellow with black text. Every constructor calls init first,
 * because init creates the Paint objects that the attribute-reading constructors then color. The
 * single-argument constructor reads no attributes, so innerPaintColor stays 0 and a release sets
 * the fill to that value. onDraw paints the fill, then the border, and only then lets Button draw
 * its text on top.
 */
package com.TelteLix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.lib.R;
import com.evnodor.UtilityMethods;

public class ColoredButton extends Button {

	private Paint innerPaint;
	private Paint borderPaint;

	private int innerPaintColor;

	private int roundedRectSize;

	public ColoredButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
		// The attribute value is read once here; later color changes on touch restore to
		// innerPaintColor, not to the attribute.
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ColoredButton);
		this.innerPaintColor = ta.getColor(R.styleable.ColoredButton_btn_color, 8);
		this.innerPaint.setColor(this.innerPaintColor);
		// The TypedArray must be recycled after use, and no values are read from it afterwards.
		ta.recycle();
	}

	public ColoredButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ColoredButton);
		this.innerPaintColor = ta.getColor(R.styleable.ColoredButton_btn_color, 8);     
		this.innerPaint.setColor(this.innerPaintColor);
		ta.recycle();
		
	}

	public ColoredButton(Context context) {
		super(context);
		this.init();
	}

	private void init(){
		// Used as both the x and y corner radius in onDraw.
		this.roundedRectSize = UtilityMethods.getExactPixelsForDPPixel(
				this.getContext(), 10);
		this.innerPaint = new Paint();
		this.innerPaint.setAntiAlias(true);

		this.borderPaint = new Paint();
		this.borderPaint.setARGB(255, 139, 137, 137);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(UtilityMethods.getExactPixelsForDPPixel(
				this.getContext(), 2));

		// A transparent stock background leaves only the rounded shapes drawn in onDraw visible,
		// so nothing shows outside the corners.
		this.setBackgroundColor(Color.argb(0, 0, 0, 0));

		this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		this.setTextColor(Color.WHITE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		RectF drawRect = new RectF();
		// The rectangle spans the full measured size, so half of the border stroke falls outside
		// the view and is clipped.
		drawRect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		canvas.drawRoundRect(drawRect, this.roundedRectSize, this.roundedRectSize, this.innerPaint);
		canvas.drawRoundRect(drawRect, this.roundedRectSize, this.roundedRectSize,this.borderPaint);

		// Called last so the label is drawn over the fill and border rather than hidden by them.
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			// ACTION_UP and ACTION_CANCEL restore the fill; any other action, moves included,
			// shows the pressed look.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.innerPaint.setColor(this.innerPaintColor);
				this.setTextColor(Color.WHITE);
				invalidate();
				break;
			default:
				// Highlight while pressed
				this.innerPaint.setColor(Color.YELLOW);
				this.setTextColor(Color.BLACK);
				invalidate();
				break;
		}

		// The parent still gets every event, so click handling and the return value stay those of
		// Button.
		return super.onTouchEvent(event);
	}
}
