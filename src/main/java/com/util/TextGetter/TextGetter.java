/*
 * Wraps an AlertDialog holding one EditText, prefilled with a default string. The dialog is built
 * once in the constructor and created on the first show(), then reused. Ok stores the edited text
 * and notifies the listener, which reads it via getCurString; Cancel only dismisses.
 */
package com.util.TextGetter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class TextGetter {

	private String title;
	private TextGetterListener lis;
	private String curString;
	private Context con;
	private AlertDialog.Builder b;
	private AlertDialog dia;
	private EditText text;
	
	
	public TextGetter(Context context, String title, String defString, TextGetterListener l){
		this.title = title;
		this.lis = l;
		// A null defString throws here.
		this.curString = new String(defString);
		con = context;
		b = new AlertDialog.Builder(con);
		b.setTitle(this.title);
		text = new EditText(con);
		text.setText(curString);
		b.setView(text);
		b.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				curString = text.getText().toString();
				dia.dismiss();
				// The listener receives this getter and reads the confirmed text with
				// getCurString.
				lis.onTextSet(TextGetter.this);
			}
		});
		
		b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dia.dismiss();
			}
		});
	}
	
	public String getCurString() {
		return curString;
	}

	public void setCurString(String curString) {
		this.curString = curString;
	}

	public void show(){
		if(dia==null){
			// The first call creates the dialog. Later calls reshow it with whatever text the
			// EditText still holds, including text left after Cancel.
			dia = b.show();
		}else{
			dia.show();
		}
	}
}
