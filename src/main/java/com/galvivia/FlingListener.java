/*
 * Callbacks Fling makes for each qualifying horizontal fling, given the watched view.
 */
package com.galvivia;

import android.view.View;

public interface FlingListener {

	public void onLeftToRight(View v);

	public void onRightToLeft(View v);

}
