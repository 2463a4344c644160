/*
 * An AlertDialog with a title, a message and two buttons. Ok forwards the dialog to the
 * AlertDelegate; Cancel has an empty listener, and AlertDialog dismisses the dialog itself on
 * either button.
 */
package com.util.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyAlertDialogue extends AlertDialog {
	
	AlertDelegate ownerActivity;
	
	
	public MyAlertDialogue(Context context, String title, String msg, AlertDelegate act) {
		super(context);
		
		setTitle(title);
		setMessage(msg);
		
		ownerActivity = act;
		setButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the dialog itself, so one delegate can tell which dialog was confirmed.
				ownerActivity.alertDialogueOnOk(MyAlertDialogue.this);
				
			}
		});
		
		setButton2("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
	}
	
	
}
