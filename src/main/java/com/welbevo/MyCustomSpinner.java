/*
 * A Button styled as a dropdown that opens an AlertDialog listing the given elements by their
 * toString. Picking an element stores it as selectedElement, shows its text on the button and
 * closes the dialog. setValues must run before any click, because the click handler uses the
 * adapter and dialog builder it creates.
 */
package com.welbevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class MyCustomSpinner<T extends Activity,E> extends Button {
	Activity act;
	ArrayList<E> elements;
	E selectedElement;
	MyIndexerAdapter<E> adapter;
	android.app.AlertDialog.Builder d;
	AlertDialog dia;
	ListView list;
	public MyCustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(android.R.drawable.btn_dropdown);
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				// The dialog is created on the first click and reused afterwards; a later click
				// dismisses it if it is still showing, then shows it again.
				if(dia==null){
					dia = d.create();
					dia.show();
				}
				else{
					if(dia.isShowing())
						dia.dismiss();					
					dia.show();
				}
			}
		});
	}
	
	public void setValues(T act, ArrayList<E> arr){
		this.act = act;
		this.elements = arr;
		// With an empty list nothing is selected, and the button text stays as it was.
		if(elements.size()>0){
			selectedElement = elements.get(0);
			setText(selectedElement.toString());
		}
		list = new ListView(act);
		list.setFastScrollEnabled(true);
		adapter = new MyIndexerAdapter<E>(act, android.R.layout.simple_list_item_1, elements);
		list.setAdapter(adapter);
		d = new AlertDialog.Builder(act);
		d.setTitle("Choose");
		d.setView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectedElement = elements.get(position);
				MyCustomSpinner.this.setText(selectedElement.toString());
				dia.dismiss();
			}
		});
	}
}
