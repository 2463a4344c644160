/*
 * Draws into real bitmaps with Robolectric's native graphics and checks single pixels. FloodFill
 * first gets a red square with a white pixel inside and a touch on the red, then a transparent
 * bitmap split by a red column, and its marching-ants outline must come out blue on the selected
 * region's border only. Graphics is checked on fitting a tall bitmap into a square, masking part
 * of an image, and drawing one bitmap over another.
 */
package com.lib;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;

import com.torrora.FloodFill;
import com.util.graphics.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryBitmapsTest {

	/**
	 * ARGB_8888 keeps the alpha channel that the TRANSPARENT checks depend on.
	 */
	private static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void floodFillOutlinesTheTouchedRegion() {
		// A 7 by 7 white bitmap, red from 1 to 4 on both axes, with one white pixel left at (3,3)
		// inside the square.
		Bitmap source = solid(7, 7, Color.WHITE);
		for (int x = 1; x <= 4; x++) {
			for (int y = 1; y <= 4; y++) {
				source.setPixel(x, y, Color.RED);
			}
		}
		source.setPixel(3, 3, Color.WHITE);
		FloodFill fill = new FloodFill(source, null);
		fill.touchPoint(new Point(2, 2));
		Bitmap ants = solid(7, 7, Color.TRANSPARENT);
		fill.drawMarchingAnts(new Canvas(ants));
		// Border pixels of the red square, (1,1), (4,2) and (3,4), are drawn blue.
		assertEquals(Color.BLUE, ants.getPixel(1, 1));
		assertEquals(Color.BLUE, ants.getPixel(4, 2));
		assertEquals(Color.BLUE, ants.getPixel(3, 4));
		// The square's interior (2,2), the white pixel (3,3) and the outside (0,0) stay clear.
		assertEquals(Color.TRANSPARENT, ants.getPixel(2, 2));
		assertEquals(Color.TRANSPARENT, ants.getPixel(3, 3));
		assertEquals(Color.TRANSPARENT, ants.getPixel(0, 0));

		// A transparent bitmap with a red column at x = 3; touching (1,1) selects the transparent
		// left part.
		Bitmap clear = solid(7, 7, Color.TRANSPARENT);
		for (int y = 0; y < 7; y++) {
			clear.setPixel(3, y, Color.RED);
		}
		fill = new FloodFill(clear, null);
		fill.touchPoint(new Point(1, 1));
		ants = solid(7, 7, Color.TRANSPARENT);
		fill.drawMarchingAnts(new Canvas(ants));
		// (2,3) lies next to the column and is blue, while (1,3) inside the region and (6,3)
		// beyond the column stay clear.
		assertEquals(Color.BLUE, ants.getPixel(2, 3));
		assertEquals(Color.TRANSPARENT, ants.getPixel(1, 3));
		assertEquals(Color.TRANSPARENT, ants.getPixel(6, 3));
	}

	@Test
	public void fitMaskAndMerge() {
		// A 10 by 20 source fitted into 20 by 20 comes out 20 wide, red in the middle and
		// transparent at x = 2 beside the scaled image.
		Bitmap fitted = Graphics.getBitmapFitInRect(solid(10, 20, Color.RED), new RectF(0, 0, 20, 20));
		assertEquals(20, fitted.getWidth());
		assertEquals(Color.RED, fitted.getPixel(10, 10));
		assertEquals(Color.TRANSPARENT, fitted.getPixel(2, 10));

		Bitmap mask = solid(4, 4, Color.TRANSPARENT);
		mask.setPixel(0, 0, Color.BLACK);
		// A 4 by 4 mask with only (0,0) opaque, placed over 2 to 6: (2,2) under the opaque mask
		// pixel stays red, (3,3) under a transparent one turns clear, and (8,8) outside the rect
		// stays red.
		Bitmap masked = Graphics.getMaskedImageOf(solid(10, 10, Color.RED), mask, new RectF(2, 2, 6, 6));
		assertEquals(Color.RED, masked.getPixel(2, 2));
		assertEquals(Color.TRANSPARENT, masked.getPixel(3, 3));
		assertEquals(Color.RED, masked.getPixel(8, 8));

		// The 4 by 4 blue bitmap is drawn over 2 to 6: (3,3) inside turns blue, and (0,0) outside
		// keeps the red.
		Bitmap merged = Graphics.getMearged(solid(10, 10, Color.RED), solid(4, 4, Color.BLUE), new RectF(2, 2, 6, 6));
		assertEquals(Color.BLUE, merged.getPixel(3, 3));
		assertEquals(Color.RED, merged.getPixel(0, 0));
	}
}
