/*
 * Counts new missed calls per phone number: each onChange queries unseen missed-call entries,
 * newest first, and rebuilds a map from number to count that callers read through
 * getMissedCallsSoFar. onChange runs only once the observer is registered for a URI.
 */
package com.norlanex;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog.Calls;

import java.util.HashMap;

public class MissedCallsContentObserver extends ContentObserver {

	private static final String strFields[] = { Calls.NUMBER, Calls.CACHED_NAME };

	private Context con;
	private HashMap<String, Integer> missedCallsSoFar;
	
	public MissedCallsContentObserver(Context con) {
		super(new Handler());
		this.missedCallsSoFar=new HashMap<String, Integer>();
		this.con=con;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		
		Cursor c = con.getContentResolver().query(Calls.CONTENT_URI , strFields, Calls.TYPE + " = ? AND " + Calls.NEW + " = ?", new String[] { Integer.toString(Calls.MISSED_TYPE), "1" }, Calls.DATE + " DESC ");
		
		c.getCount();
		
		// A fresh map replaces the old one rather than clearing it, so a map a caller already
		// holds keeps the previous counts.
		this.missedCallsSoFar=new HashMap<String, Integer>();
		
		if(c.moveToFirst()){
			do{
				
				// Column 0 is the number; e.g. rows A, B, A give {A=2, B=1}.
				if(missedCallsSoFar.containsKey(c.getString(0))){
					missedCallsSoFar.put(c.getString(0), missedCallsSoFar.get(c.getString(0)) + 1);
				}else{
					missedCallsSoFar.put(c.getString(0), 1);
				}
			
			}while(c.moveToNext());
		}
		c.close();
	}

	public HashMap<String, Integer> getMissedCallsSoFar() {
		return missedCallsSoFar;
	}

	public void setMissedCallsSoFar(HashMap<String, Integer> missedCallsSoFar) {
		this.missedCallsSoFar = missedCallsSoFar;
	}
	
	

}
