/*
 * Callback fired when the Ok button of MyAlertDialogue is pressed.
 */
package com.util.alert;

public interface AlertDelegate {
	public void alertDialogueOnOk(MyAlertDialogue a);
}
