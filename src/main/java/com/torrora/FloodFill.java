package com.torrora;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * Class which enables to perform the flood fill task on the bitmap.<br>
 * -Implements marching Ants.<br>
 */
public class FloodFill {

	private Bitmap source, currentMask;
	private Bitmap currentMarchingAnt;
	// Opaque, so a filled mask pixel never equals the mask's empty value and reads back as set.
	private static final int FILLED = Color.BLACK;

	/**
	 * Constructor which takes the source bitmap
	 *
	 * @param source
	 * @param drawingBitmap
	 *            not used
	 */
	public FloodFill(Bitmap source, Bitmap drawingBitmap) {
		this.source = source;
	}

	/**
	 * The outline is drawn around the mask pixels marked FILLED.
	 */
	public void touchPoint(android.graphics.Point p) {
		floodFillLoopForEastAndWestOptimized(p);
		drawMarchingAntAlternative(FILLED);
	}

	public void applyPaint(int c) {

	}

	public void drawMarchingAnts(Canvas canvas) {
		canvas.drawBitmap(currentMarchingAnt, new Matrix(), new Paint(
				Paint.ANTI_ALIAS_FLAG));

	}

	/**
	 * Scanline fill: each queued entry is one horizontal run as [left end, right end] on a single
	 * row.
	 */
	public void floodFillLoopForEastAndWestOptimized(final Point loc) {

		currentMask = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_8888);
		// A comparator that always returns 0 makes the priority queue's removal order unspecified;
		// the fill result does not depend on it.
		Comparator<ArrayList<Point>> com = new Comparator<ArrayList<Point>>() {

			@Override
			public int compare(ArrayList<Point> object1,
					ArrayList<Point> object2) {
				return 0;
			}
		};
		Queue<ArrayList<Point>> q = new PriorityQueue<ArrayList<Point>>(100,
				com);
		int tempY;

		// The start point must lie inside the source, else IllegalArgumentException.
		if (loc.x < 0 || loc.x >= source.getWidth() || loc.y < 0
				|| loc.y >= source.getHeight())
			throw new IllegalArgumentException();

		int oldColor = source.getPixel(loc.x, loc.y);

		searchLineSegment(loc, oldColor, q);

		while (q.size() != 0) {
			ArrayList<Point> line = q.remove();
			// Index 1 holds the right end and index 0 the left end, despite the names w and e.
			Point w = new Point(line.get(1));
			Point e = new Point(line.get(0));
			// move to row above
			if (e.y != 0) {
				tempY = e.y - 1;
				for (int x = e.x; x <= w.x; x++) {
					// A pixel already marked FILLED in the mask is skipped, so each run is
					// queued once and the loop ends.
					if (source.getPixel(x, tempY) == oldColor
							&& currentMask.getPixel(x, tempY) != FILLED) {
						searchLineSegment(new Point(x, tempY), oldColor, q);
					}
				}
			}
			// move to row below
			if (w.y < (source.getHeight() - 1)) {
				tempY = w.y + 1;
				for (int x = e.x; x <= w.x; x++) {
					if (source.getPixel(x, tempY) == oldColor
							&& currentMask.getPixel(x, tempY) != FILLED) {
						searchLineSegment(new Point(x, tempY), oldColor, q);
					}
				}
			}
		}
	}

	/**
	 * Extends loc left and right while pixels match color, marks the run in the mask and queues
	 * its ends.
	 */
	public void searchLineSegment(Point loc, int color,
			Queue<ArrayList<Point>> q) {
		Point w = new Point(loc.x, loc.y);
		Point e = new Point(loc.x, loc.y);
		int width = source.getWidth();

		// Keep moving to right till it is equal to old color
		while (w.x < width - 1) {
			if (source.getPixel(w.x + 1, w.y) == color) {
				w.x++;
			} else {
				break;
			}
		}
		// Keep moving to left till it is equal to old color
		while (e.x > 0) {
			if (source.getPixel(e.x - 1, e.y) == color) {
				e.x--;
			} else {
				break;
			}
		}
		// Marks the run with FILLED; touchPoint passes that value to drawMarchingAntAlternative
		// to find filled pixels.
		for (int i = e.x; i <= w.x; i++) {
			currentMask.setPixel(i, e.y, FILLED);
		}

		System.out.println("Line segment:" + new Point(e.x, e.y) + " "
				+ new Point(w.x, w.y));

		q.add(new ArrayList<Point>(Arrays.asList(new Point(e.x, e.y),
				new Point(w.x, w.y))));
	}

	/**
	 * Marks in blue every filled pixel on the bitmap edge or with at least one unfilled
	 * 4-neighbour.
	 */
	public void drawMarchingAntAlternative(int color) {
		currentMarchingAnt = Bitmap.createBitmap(currentMask.getWidth(),
				currentMask.getHeight(), Bitmap.Config.ARGB_8888);
		int width = currentMask.getWidth();
		int height = currentMask.getHeight();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// The mask holds pixels of only one value, so pixels are
				// compared directly.
				if (currentMask.getPixel(i, j) == color) {
					// check for boundary positions
					if (j == 0) {
						currentMarchingAnt.setPixel(i, j, Color.BLUE);
						continue;
					} else if (j == height - 1) {
						currentMarchingAnt.setPixel(i, j, Color.BLUE);
						continue;
					} else if (i == 0) {
						currentMarchingAnt.setPixel(i, j, Color.BLUE);
						continue;
					} else if (i == width - 1) {
						currentMarchingAnt.setPixel(i, j, Color.BLUE);
						continue;
					} else if (!(currentMask.getPixel(i, j - 1) == color)
							|| !(currentMask.getPixel(i, j + 1) == color)
							|| !(currentMask.getPixel(i - 1, j) == color)
							|| !(currentMask.getPixel(i + 1, j) == color)) {
						currentMarchingAnt.setPixel(i, j, Color.BLUE);
					}
				}

			}
		}
	}

}
