/*
 * Builds the entry screen under Robolectric with native graphics so real pixels are drawn, reads
 * the toolbar and every non-empty text in the view tree, then renders the same decor view twice,
 * before and after opening the start drawer. Both renders go through one helper that forces a
 * fixed screen size.
 */
package com.zennorex.silentmode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric): the real MyApp and EntryActivity. Prints the texts on
 * screen and writes the screen to target/screens/entry.png, and with the drawer open to drawer.png. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// setup() drives the activity through create, start, resume and visible, so the decor view
		// exists and the toolbar menu is already filled when it is read below.
		Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		System.out.println("Toolbar: " + toolbar.getTitle());
		Menu menu = toolbar.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu item: " + menu.getItem(i).getTitle());
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);

		save(root, "entry");
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		save(root, "drawer");
	}

	private static void save(View root, String name) throws Exception {
		// Nothing sizes the decor view off-screen, so it is measured with EXACTLY specs and laid
		// out to the same 480 by 800 pixel bounds before drawing; without this the render would be
		// empty or clipped.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/" + name + ".png");
		// Creates target/screens on the first run; a second run overwrites files with the same
		// name.
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality value of 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screen written to " + out.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first, printing a node before its children; TextViews with empty text
	 * are skipped.
	 */
	private static void printTexts(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
