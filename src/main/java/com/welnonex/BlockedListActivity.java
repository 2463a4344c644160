/*
 * An activity that edits a blocked-contacts list received as the "list" string extra and hands the
 * edited text back as the "result" extra. The list is held twice: as blockedContacts, a list of
 * name/number maps, and as curBlackedList, text of name###number entries joined by ===. Every add,
 * delete and delete-all updates both and then sets a new adapter on the list view. Phone contacts
 * are queried only on the first Add tap; the dialog built then is reused on later taps. Done
 * always returns the text, while the back button follows the back_btn_action preference.
 */
package com.welnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.meldeto.MyAdapterTwoLineListMultiChoice;
import com.zennorex.silentmode.R;
import com.util.baseactivities.BaseThemeListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BlockedListActivity extends BaseThemeListActivity {

	private ArrayList<HashMap<String, String>> blockedContacts;
	private MyAdapterTwoLineListMultiChoice<String> blockedAdapter;
	private ArrayList<HashMap<String, String>> contacts;
	private MyAdapterTwoLineListMultiChoice<String> contactsListAdapter;
	private String curBlackedList;

	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	
	@Override
	public void onBackPressed() {
		// Compared ignoring case: "Ask Me" asks first, "Save Changes" returns the list at once,
		// and any other value finishes without setting a result.
		String backBtnAction = pref.getString("back_btn_action", "Ask Me");
		if(backBtnAction.equalsIgnoreCase("Ask Me"))
		{
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setMessage(R.string.your_changes_will_be);
			b.setTitle(android.R.string.dialog_alert_title);
			b.setIcon(android.R.drawable.ic_dialog_alert);
			b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					Intent res = new Intent();
					res.putExtra("result", curBlackedList);
					setResult(Activity.RESULT_OK, res);
					finish();
				}
			});
			b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Finishing without setResult leaves the caller with a canceled result and
					// discards the edits.
					finish();
				}
			});
			b.show();
		}else if(backBtnAction.equalsIgnoreCase("Save Changes"))
		{
			Intent res = new Intent();
			res.putExtra("result", curBlackedList);
			setResult(Activity.RESULT_OK, res);
			finish();
		}else
		{
			finish();
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blockedlist);
		this.blockedContacts = new ArrayList<HashMap<String,String>>();
		
		// A zero cache color hint stops the list from drawing a solid color behind rows while
		// scrolling over the themed background.
		this.getListView().setCacheColorHint(0);
		this.getListView().setFocusableInTouchMode(true);
		this.getListView().setEmptyView(this.findViewById(R.id.empty));

		// The caller must supply this extra; an empty string yields an empty list.
		this.curBlackedList = this.getIntent().getStringExtra("list");
		
		// Entries are "name###number", separated by "==="
		String[] strContacts = this.curBlackedList.split("===");
		
		// An empty input splits into one empty element, which this check skips;
		// "Ann###123===Bob###456" gives two maps. Each non-empty entry must contain ###, or
		// reading index 1 throws.
		for(String s : strContacts){
			if(!s.equalsIgnoreCase("")){
				HashMap<String, String> hMap = new HashMap<String, String>();
				String[] nameAndNumber = s.split("###");
				hMap.put("name",nameAndNumber[0]);
				hMap.put("number",nameAndNumber[1]);
				this.blockedContacts.add(hMap);
			}
			
		}
		
		
		// The indexed adapter provides the letter sections that fast scrolling shows.
		this.blockedAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(this), this.blockedContacts, this.getListView());
		this.getListView().setFastScrollEnabled(true);		
		this.getListView().setAdapter(this.blockedAdapter);
		
		((Button)this.findViewById(R.id.add)).setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				// contacts stays non-null after the first tap, so the contact query and dialog are
				// created once per activity instance.
				if(contacts == null){
					populateListOfContacts();
					builder = new AlertDialog.Builder(BlockedListActivity.this);
					
					ListView contactsList = new ListView(BlockedListActivity.this);
					contactsList.setFastScrollEnabled(true);
					contactsList.setCacheColorHint(0);
					contactsListAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(BlockedListActivity.this),contacts,contactsList);
					contactsList.setAdapter(contactsListAdapter);
					
					builder.setView(contactsList);
					builder.setTitle(R.string.choose_contacts);
					builder.setCancelable(true);
					builder.setNegativeButton(R.string.btn_cancel, null);
					builder.setPositiveButton(R.string.btn_apply, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer str = new StringBuffer(curBlackedList);
							for(Integer in : contactsListAdapter.getSelectedIndexes()){
								// HashMap equality compares the name and number entries, so a
								// contact already blocked with the same name and number is not
								// added again, even when it was parsed from the incoming text.
								if(!blockedContacts.contains(contacts.get(in))){
									blockedContacts.add(contacts.get(in));
									
									// The === separator goes only between entries, keeping the
									// text parseable by the split in onCreate.
									if(str.toString().equalsIgnoreCase("")){
										str.append(contacts.get(in).get("name") + "###" + contacts.get(in).get("number"));
									}else{
										str.append("===" + contacts.get(in).get("name") + "###" + contacts.get(in).get("number"));
									}
								}
								
							}
							curBlackedList = str.toString();
							// A fresh adapter rebuilds the letter index for the grown list.
							blockedAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(BlockedListActivity.this), blockedContacts, getListView());
							getListView().setFastScrollEnabled(true);		
							getListView().setAdapter(blockedAdapter);
							
						}});
					dialog = builder.create();
					
				}else{
					contactsListAdapter.populateInitial();
					contactsListAdapter.notifyDataSetChanged();
				}							
				dialog.show();
			}
		});
		
		((Button)this.findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				ArrayList<Integer> arrInt = blockedAdapter.getSelectedIndexes();
				// Descending order so removals don't shift the remaining indexes
				Collections.sort(arrInt, new Comparator<Integer>() {

					
					public int compare(Integer object1, Integer object2) {
						// The results are reversed from natural order, so [1, 4, 2] sorts to [4,
						// 2, 1].
						if (object1.intValue() == object2.intValue())
				             return 0;
				        if (object1 < object2)
				            return 1;
				        return -1;
					}					
				});
				
				for(Integer i : arrInt){
					// intValue selects remove(int), which removes by position; remove(Integer)
					// would look for an equal element and match no map.
					blockedContacts.remove(i.intValue());
				}
				
				// The text is rebuilt from the remaining maps rather than edited in place, so it
				// always matches blockedContacts.
				StringBuffer buf = new StringBuffer();
				for(HashMap<String, String> bC : blockedContacts){
					if(buf.toString().equalsIgnoreCase("")){
						buf.append(bC.get("name") + "###" + bC.get("number"));
					}else{
						buf.append("===" + bC.get("name") + "###" + bC.get("number"));
					}
				}
				
				curBlackedList = buf.toString();
								
				// A new adapter, as after adding, so the section index fits the shrunk list.
				blockedAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(BlockedListActivity.this), blockedContacts, getListView());
				getListView().setAdapter(blockedAdapter);
				
			}
		});
		
		((Button)this.findViewById(R.id.deleteall)).setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				blockedContacts.clear();
				// Both copies are emptied together so Done or a save on back returns an empty
				// string.
				curBlackedList = "";
				blockedAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(BlockedListActivity.this), blockedContacts, getListView());
				getListView().setAdapter(blockedAdapter);
			}
		});
		
		((Button)this.findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				// Returns the current text whatever the back_btn_action preference says.
				Intent res = new Intent();
				res.putExtra("result", curBlackedList);
				setResult(Activity.RESULT_OK, res);
				finish();
			}
		});
		
	}
	
	private void populateListOfContacts() {
		this.contacts = new ArrayList<HashMap<String,String>>();
		
		// Each phone-number row of the contacts provider becomes one entry, so a contact with two
		// numbers appears twice.
		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		

        if (phones.moveToFirst()) {
            do
            {
            	HashMap<String, String> hMap = new HashMap<String, String>();
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                
                // Spaces and hyphens are stripped, so "555-123 4567" is stored as "5551234567",
                // and that form is what gets written into curBlackedList.
                phoneNumber = phoneNumber.replace(" ", "");
                phoneNumber = phoneNumber.replace("-", "");
                
                hMap.put("name", name);
                hMap.put("number", phoneNumber);
             
                this.contacts.add(hMap);
            } while (phones.moveToNext());
        }
        
        phones.close();
        
        // Names are compared after lowercasing, so "adam" sorts before "Bob". Each name must be
        // non-null.
        Collections.sort(this.contacts, new Comparator<HashMap<String, String>>() {
			
			public int compare(HashMap<String, String> bC1, HashMap<String, String> bC2) {
				// The compareTo result is reduced to -1, 0 or 1.
				int com1 = bC1.get("name").toLowerCase().compareTo(bC2.get("name").toLowerCase());
				
				if (com1 == 0)
		             return 0;
		        if (com1 < 0)
		            return -1;
		        return 1;
			}
		});
	}
	
	/**
	 * Adds a SectionIndexer to the multi-choice adapter, with one section per distinct lowercase
	 * first letter of the names in the list it wraps.
	 */
	public class MyIndexedAdapterTwoLineListMultiChoice extends MyAdapterTwoLineListMultiChoice<String> implements SectionIndexer {
		String[] sections;
		ArrayList<HashMap<String, String>> myElements;
		HashMap<String, Integer> alphaIndexer;
		public MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater inf,
				ArrayList<HashMap<String, String>> data, ListView list) {			
			super(inf, data, list);
			this.myElements = data;
			this.alphaIndexer = new HashMap<String, Integer>();
			// For names Ann, alex, Bob at positions 0, 1 and 2, the backward walk stores b→2, a→1,
			// then overwrites a→0. Every name must be non-empty for substring to succeed.
			int size = this.myElements.size();
			// Walk backwards so each first letter maps to its earliest position
			for (int i = size - 1; i >= 0; i--) {
			    String element = this.myElements.get(i).get("name").toLowerCase().toString();
			    this.alphaIndexer.put(element.substring(0, 1), i);
			}
			// The letters are copied out and sorted because HashMap key order is unspecified, and
			// sections must be in alphabetical order.
			Set<String> keys = this.alphaIndexer.keySet();
			Iterator<String> it = keys.iterator();
			ArrayList<String> keyList = new ArrayList<String>();
			while (it.hasNext()) {
			    String key = it.next();
			    keyList.add(key);
		    }
		    Collections.sort(keyList);
		    sections = new String[keyList.size()];
		    keyList.toArray(sections);

		}

		
		public int getPositionForSection(int section) {
			// The section argument must be within the sections array; the result is the first
			// position whose name starts with that letter.
			String letter = sections[section];
			return alphaIndexer.get(letter);
		}

		
		public int getSectionForPosition(int position) {
			// Reports section 0 for every position.
			return 0;
		}

		
		public Object[] getSections() {
			return sections;
		}

	}
	
}
