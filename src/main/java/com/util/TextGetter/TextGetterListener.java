/*
 * Callback fired by TextGetter after the user confirms the entered text.
 */
package com.util.TextGetter;

public interface TextGetterListener {
	public void onTextSet(TextGetter getter);
}
