/*
 * Callback that receives the view that was tapped and the text of the link clicked in it.
 */
package com.util.linkabletextview;

import android.view.View;

public interface TextLinkClickListener {
	public void onTextLinkClick(View textView, String clickedString);
}
