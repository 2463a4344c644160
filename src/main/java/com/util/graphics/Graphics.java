package com.util.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

/**
 * This class contains methods to provide different types of graphics / image manipulation tasks
 *
 */
public class Graphics {
	/**
	 * Scale image to fit centered inside the rect
	 * 
	 * @param b
	 *            Image
	 * @param destR
	 *            Dest Rect
	 * @return bitmap sized to the right/bottom of the rect with the image drawn in it
	 */
	public static Bitmap getBitmapFitInRect(Bitmap b, RectF destR) {
		// The output is sized by destR's right and bottom edges, not its width and height, so the
		// offset area stays transparent.
		Bitmap bi = Bitmap.createBitmap((int) destR.right, (int) destR.bottom,
				Bitmap.Config.ARGB_8888);
		Canvas cres = new Canvas(bi);
		Paint pres = new Paint(Paint.ANTI_ALIAS_FLAG);

		Matrix m = cres.getMatrix();
		m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), destR,
				Matrix.ScaleToFit.CENTER);
		// The fit matrix is applied to the canvas, so the bitmap itself is drawn with an identity
		// matrix.
		cres.concat(m);
		cres.drawBitmap(b, new Matrix(), pres);

		return bi;
	}

	/**
	 * Mask the original image with the mask bitmap at the given position
	 * 
	 * @param orig
	 *            Original full image
	 * @param mask
	 *            mask Bit map
	 * @param maskPos
	 *            place where the mask will apply on original
	 * @return masked bitmap
	 */
	public static Bitmap getMaskedImageOf(Bitmap orig, Bitmap mask,
			RectF maskPos) {
		Bitmap bi = Bitmap.createBitmap(orig.getWidth(), orig.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cres = new Canvas(bi);
		Paint pres = new Paint(Paint.ANTI_ALIAS_FLAG);

		cres.drawBitmap(orig, new Matrix(), pres);
		// DST_IN keeps original pixels only where the mask is opaque and scales them by the mask's
		// alpha.
		Xfermode x = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		pres.setXfermode(x);
		// The translation places the mask's top-left corner at maskPos; only left and top are
		// used.
		cres.translate(maskPos.left, maskPos.top);
		cres.drawBitmap(mask, new Matrix(), pres);
		// The cropped bitmap built here is discarded, and the full-size bi is returned.
		Bitmap.createBitmap(bi, (int) maskPos.left, (int) maskPos.top,
				mask.getWidth(), mask.getHeight(),
				new Matrix(), false);

		return bi;
	}

	/**
	 * Draw the overlay bitmap on top of the original at the given position
	 */
	public static Bitmap getMearged(Bitmap orig, Bitmap over, RectF maskPos) {
		Bitmap bi = Bitmap.createBitmap(orig.getWidth(), orig.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cres = new Canvas(bi);
		Paint pres = new Paint(Paint.ANTI_ALIAS_FLAG);

		cres.drawBitmap(orig, new Matrix(), pres);
		// SRC_OVER draws the overlay normally over the original, blending by its alpha.
		Xfermode x = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		pres.setXfermode(x);
		cres.translate(maskPos.left, maskPos.top);
		cres.drawBitmap(over, new Matrix(), pres);
		// The result of this crop is also discarded, and the full-size image is returned.
		Bitmap.createBitmap(bi, (int) maskPos.left, (int) maskPos.top,
				over.getWidth(), over.getHeight(),
				new Matrix(), false);

		return bi;
	}
}
