/*
 * Edits a whitelist of contacts that arrives as the "list" string extra and goes back to the
 * caller as the "result" extra. The list is kept in two forms that every edit updates together:
 * whiteListedContacts, a list of name/number maps shown in the list view, and curWhiteList, the
 * same entries written as "name###number" and joined by "===". The Add button reads the phone's
 * contacts once and offers them in a multi-choice dialog. Delete, Delete All and Add each rebuild
 * the list adapter, so its letter index for fast scrolling always matches the current list. Done,
 * and the back key depending on a preference, return curWhiteList.
 */
package com.welnonex;

import android.app.AlertDialog;
import android.content.ContentResolver;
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

public class WhiteListActivity extends BaseThemeListActivity
{

	private MyAdapterTwoLineListMultiChoice<String> whiteListAdapter, contactsListAdapter;
	private ArrayList<HashMap<String, String>> contacts, whiteListedContacts;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private String curWhiteList;

	@Override
	public void onBackPressed()
	{
		// The preference decides what Back does: "Ask Me" shows a dialog, "Save Changes" returns
		// the list, and any other value finishes without setting a result.
		String backBtnAction = pref.getString("back_btn_action", "Ask Me");
		if (backBtnAction.equalsIgnoreCase("Ask Me"))
		{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(WhiteListActivity.this);
			alertBuilder.setMessage(R.string.your_changes_will_be);
			alertBuilder.setTitle(android.R.string.dialog_alert_title);
			alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent res = new Intent();
					// curWhiteList already holds every edit, so it is returned as it stands and is
					// not rebuilt from the list.
					res.putExtra("result", curWhiteList);
					WhiteListActivity.this.setResult(RESULT_OK, res);
					finish();
				}
			});
			alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Finishing without setResult drops the edits, so the caller gets the default
					// cancelled result.
					finish();
				}
			});
			alertBuilder.show();
		}
		else if (backBtnAction.equalsIgnoreCase("Save Changes"))
		{
			Intent res = new Intent();
			res.putExtra("result", curWhiteList);
			WhiteListActivity.this.setResult(RESULT_OK, res);
			finish();
		}
		else
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whitelist);

		whiteListedContacts = new ArrayList<HashMap<String, String>>();

		getListView().setCacheColorHint(0);
		getListView().setFocusableInTouchMode(true);
		getListView().setEmptyView(findViewById(R.id.empty));

		// Stored list format: "name###number" entries joined by "==="
		curWhiteList = getIntent().getStringExtra("list");
		// For example, "Ann###123===Bob###456" gives two entries. An empty extra splits to a
		// single empty string, which the check below skips.
		String[] strContacts = curWhiteList.split("===");

		for (String s : strContacts)
		{
			if (!s.equalsIgnoreCase(""))
			{
				HashMap<String, String> hMap = new HashMap<String, String>();
				// Each non-empty entry is expected to hold a name and a number separated by "###";
				// only the first two parts are read.
				String[] nameAndNumber = s.split("###");
				hMap.put("name", nameAndNumber[0]);
				hMap.put("number", nameAndNumber[1]);
				whiteListedContacts.add(hMap);
			}
		}

		whiteListAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(this), whiteListedContacts, getListView());
		getListView().setFastScrollEnabled(true);
		getListView().setAdapter(whiteListAdapter);

		((Button) findViewById(R.id.add)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// contacts is null only before the first press. That press queries the contacts
				// and builds the dialog once. Later presses reuse the same dialog and only reset
				// and refresh its adapter.
				if (contacts == null)
				{
					populateListOfContacts();
					builder = new AlertDialog.Builder(WhiteListActivity.this);
					ListView contactsList = new ListView(WhiteListActivity.this);
					contactsList.setFastScrollEnabled(true);
					contactsList.setCacheColorHint(0);
					contactsListAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(WhiteListActivity.this),
							contacts, contactsList);
					contactsList.setAdapter(contactsListAdapter);
					builder.setView(contactsList);
					builder.setTitle(getString(R.string.choose_contacts));
					builder.setCancelable(true);
					builder.setNegativeButton(R.string.btn_cancel, null);
					builder.setPositiveButton(R.string.btn_apply, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							System.out.println(contactsListAdapter.getSelectedIndexes().size());
							// New entries are appended to the existing string. The empty check
							// below avoids a leading "===" when the list was empty.
							StringBuffer str = new StringBuffer(curWhiteList);
							for (Integer in : contactsListAdapter.getSelectedIndexes())
							{
								// contains compares the maps by content, so a contact whose name
								// and number are already listed is not added twice.
								if (!whiteListedContacts.contains(contacts.get(in)))
								{
									whiteListedContacts.add(contacts.get(in));

									if (str.toString().equalsIgnoreCase(""))
										str.append(contacts.get(in).get("name") + "###" + contacts.get(in).get("number"));
									else
										str.append("===" + contacts.get(in).get("name") + "###" + contacts.get(in).get("number"));
								}
							}

							curWhiteList = str.toString();

							// A fresh adapter rebuilds the section index for the larger list.
							whiteListAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(WhiteListActivity.this),
									whiteListedContacts, getListView());
							getListView().setFastScrollEnabled(true);
							getListView().setAdapter(whiteListAdapter);
						}
					});
					dialog = builder.create();
				}
				else
				{
					contactsListAdapter.populateInitial();
					contactsListAdapter.notifyDataSetChanged();
				}
				dialog.show();
			}
		});

		((Button) findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ArrayList<Integer> arrInt = whiteListAdapter.getSelectedIndexes();

				// Descending order so removals don't shift the remaining indexes
				Collections.sort(arrInt, new Comparator<Integer>()
				{

					@Override
					public int compare(Integer object1, Integer object2)
					{
						// This sorts in descending order; for example, [1, 4, 2] becomes [4, 2,
						// 1].
						return (object1.intValue() == object2.intValue() ? 0 : (object1.intValue() < object2.intValue() ? 1 : -1));
					}

				});

				for (Integer i : arrInt)
				{
					// intValue() selects remove(int), which removes by index; passing the Integer
					// itself would call remove(Object) and look for a matching element.
					whiteListedContacts.remove(i.intValue());
				}

				// The string is rebuilt from the entries that remain, in the same "===" and "###"
				// format.
				StringBuffer buf = new StringBuffer();

				for (HashMap<String, String> bC : whiteListedContacts)
				{
					if (buf.toString().equalsIgnoreCase(""))
						buf.append(bC.get("name") + "###" + bC.get("number"));
					else
						buf.append("===" + bC.get("name") + "###" + bC.get("number"));
				}
				curWhiteList = buf.toString();
				// A new adapter, as after adding, so the section index fits the shrunk list.
				whiteListAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(WhiteListActivity.this),
						whiteListedContacts, getListView());
				getListView().setAdapter(whiteListAdapter);
			}
		});

		((Button) findViewById(R.id.deleteall)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both forms of the list are emptied together, so Done then returns an empty
				// string.
				whiteListedContacts.clear();
				curWhiteList = "";
				whiteListAdapter = new MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater.from(WhiteListActivity.this),
						whiteListedContacts, getListView());
				getListView().setAdapter(whiteListAdapter);
			}
		});

		((Button) findViewById(R.id.done)).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent res = new Intent();
				res.putExtra("result", curWhiteList);
				WhiteListActivity.this.setResult(RESULT_OK, res);
				finish();
			}
		});
	}

	private void populateListOfContacts()
	{
		contacts = new ArrayList<HashMap<String, String>>();

		ContentResolver cr = getContentResolver();
		// The query returns one row per phone number, sorted by display name, so a contact with
		// two numbers appears twice.
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
				ContactsContract.Contacts.DISPLAY_NAME);
		if (phones.moveToFirst())
		{
			do
			{
				HashMap<String, String> hMap = new HashMap<String, String>();
				String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				// Spaces and hyphens are removed; for example, "555-12 34" becomes "5551234".
				String phoneNumber = phones.getString(phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "");
				hMap.put("name", name);
				hMap.put("number", phoneNumber);
				contacts.add(hMap);
			} while (phones.moveToNext());
		}
		phones.close();
		// The list is sorted again by lower-cased name, so "Bob", "carl" and "Dave" come out in
		// that order whatever their case.
		Collections.sort(contacts, new Comparator<HashMap<String, String>>()
		{

			@Override
			public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs)
			{
				int com1 = lhs.get("name").toLowerCase().compareTo(rhs.get("name").toLowerCase());
				// This collapses the compareTo result to -1, 0 or 1.
				return (com1 == 0 ? 0 : (com1 < 0 ? -1 : 1));
			}
		});
	}

	/**
	 * Adds a section index by first letter to the multi-choice adapter. The constructor builds the
	 * letter-to-position map, and the ListView's fast scroller calls the SectionIndexer methods
	 * below.
	 */
	public class MyIndexedAdapterTwoLineListMultiChoice extends MyAdapterTwoLineListMultiChoice<String>implements SectionIndexer
	{
		ArrayList<HashMap<String, String>> myElements;
		HashMap<String, Integer> alphaIndexer;
		String[] sections;

		public MyIndexedAdapterTwoLineListMultiChoice(LayoutInflater inflater, ArrayList<HashMap<String, String>> data, ListView list)
		{
			super(inflater, data, list);

			this.myElements = data;

			alphaIndexer = new HashMap<String, Integer>();
			int size = myElements.size();

			// Walk backwards so each first letter ends up mapped to its first position
			for (int i = size - 1; i >= 0; i--)
			{

				String element = myElements.get(i).get("name").toLowerCase().toString();
				// put overwrites earlier values, so the lowest index is kept. For example, with
				// names Amy, Ann and Bob, "a" maps to 0 and "b" maps to 2. Each name needs at
				// least one character.
				alphaIndexer.put(element.substring(0, 1), i);
			}

			Set<String> keys = alphaIndexer.keySet();

			Iterator<String> it = keys.iterator();
			ArrayList<String> keyList = new ArrayList<String>();
			while (it.hasNext())
			{
				String key = it.next();
				keyList.add(key);
			}

			// The letters are put in alphabetical order to serve as the section labels; for
			// example, {"b", "a"} becomes ["a", "b"].
			Collections.sort(keyList);

			sections = new String[keyList.size()];
			keyList.toArray(sections);
		}

		@Override
		public int getPositionForSection(int section)
		{
			String letter = sections[section];
			// This returns the list position of the first name starting with the section's letter.
			return alphaIndexer.get(letter);
		}

		@Override
		public int getSectionForPosition(int position)
		{
			return 0;
		}

		@Override
		public Object[] getSections()
		{
			return sections;
		}

	}
}
