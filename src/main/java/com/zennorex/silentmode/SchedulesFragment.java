/*
 * Lists every schedule row from the schedules content provider and lets the user toggle, create,
 * edit or delete schedules. A cursor loader feeds each new cursor to the adapter, which turns it
 * into a parallel list of schedule objects indexed by cursor position. Each row's toggle writes
 * the enabled flag to the database and registers or removes alarms through the shared application
 * object. The context menu and row clicks pass the row id to the edit screen, while the options
 * menu opens it in create mode.
 */
package com.zennorex.silentmode;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.database.DictionaryOpenHelper;
import com.database.MyContentProviderSchedules;
import com.dto.ScheduleDTO;
import com.norlanex.SilentService;
import com.dorranex.app.MyApp;

import java.util.ArrayList;

public class SchedulesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	
	/**
	 * Starts with no cursor; the loader's first result is swapped in later.
	 */
	private MyAdapter mAdapter;
	private MyApp app;
	private static final int MENU_ITEM_DELETE = 0;
	private static final int MENU_ITEM_EDIT = 1;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdapter = new MyAdapter(getActivity(), null);
		setListAdapter(mAdapter);
		
		getListView().setOnItemClickListener(this );

		// Prepare the loader.  Either re-connect with an existing one,
		// or start a new one.
		
		getLoaderManager().initLoader(0, null, this);
		
		registerForContextMenu(this.getListView());
		// The empty view lives in the activity layout, so the activity's views must already exist
		// here.
		this.getListView().setEmptyView(this.getActivity().findViewById(R.id.emp));
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cached application object used for database access, alarm registration and service
		// state.
		app = (MyApp)this.getActivity().getApplication();
		setHasOptionsMenu(true);
		
		}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.schedules_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.create_new:
		        	Intent i= new Intent(getActivity(),ScheduledEditActivity.class);
		        	// Marks a create; the edit paths pass "schedule_id" instead.
		        	i.putExtra("new", true);
		        	getActivity().startActivity(i);
		            break;            
	    }
	    
	    // Reports every item as handled, including ids not matched above.
	    return true;
	} 
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.  This
        // sample only has one Loader with no arguments, so it is simple.
        Uri baseUri = MyContentProviderSchedules.CONTENT_URI;
        
        
        // Null projection, selection and sort order request all columns of all rows in the
        // provider's default order.
        return new CursorLoader(getActivity(), baseUri,null, null, null, null);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.swapCursor(null);
		
	}
	
	class MyAdapter extends CursorAdapter
	{
		/**
		 * One schedule object per cursor row in cursor order, so list index equals cursor
		 * position; rebuilt in every override that changes or refreshes the cursor so it never
		 * lags behind it.
		 */
		private ArrayList<ScheduleDTO> schedulesDTO;
		public MyAdapter(Context context, Cursor c) {
			super(context, c);
			schedulesDTO = DictionaryOpenHelper.getListOfSchedulesFromCursor(c);
		}
		@Override
		public Cursor swapCursor(Cursor c)
		{
			schedulesDTO = DictionaryOpenHelper.getListOfSchedulesFromCursor(c);
			// For a non-null cursor, the base swap calls notifyDataSetChanged, which rebuilds the
			// list again from the new cursor.
			return super.swapCursor(c);
		}
		@Override
		public void notifyDataSetChanged() {
			schedulesDTO = DictionaryOpenHelper.getListOfSchedulesFromCursor(getCursor());
			super.notifyDataSetChanged();
		}
		@Override
		public void changeCursor(Cursor c) {
			schedulesDTO = DictionaryOpenHelper.getListOfSchedulesFromCursor(c);
			super.changeCursor(c);
		}
		@Override
		public void bindView(View v, Context context, Cursor c) {
			// The cursor's position picks the schedule object; no cursor columns are read here.
			ScheduleDTO o = schedulesDTO.get(c.getPosition());
			ViewHolder holder = (ViewHolder) v.getTag();
			holder.txtTitle.setText(o.getName());
			holder.txtDesc1.setText(o.getFormattedTimeString());
			holder.txtDesc2.setText(o.getRepeatString());
			// Views are recycled across rows, so the listener reads the row's current position
			// from this tag rather than a value captured when the view was created.
			holder.toggleCheck.setTag(c.getPosition());
			// Setting the checked state here fires the change listener, which ignores a value its
			// schedule already has.
			if(o.getEnabled() == 1)
			{
				holder.toggleCheck.setChecked(true);
			}
			else
			{
				holder.toggleCheck.setChecked(false);
			}
		}

		@Override
		public View newView(Context context, Cursor c, ViewGroup parent) {
			 LayoutInflater inflater = LayoutInflater.from(context) ;
				View v = inflater.inflate(R.layout.cardstyle_list_schedule, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.txtTitle = (TextView) v.findViewById(R.id.title);
				holder.txtDesc1 = (TextView) v.findViewById(R.id.desc1);
				holder.txtDesc2 = (TextView) v.findViewById(R.id.desc2);
				holder.toggleCheck = (CompoundButton) v.findViewById(R.id.check);
				// Attached once per inflated view and reused for whichever row the view is later
				// bound to.
				holder.toggleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						int i = (Integer)buttonView.getTag();
						
						ScheduleDTO o = schedulesDTO.get(i);
						// Example: enabled is 1 and isChecked is true gives true == true, so
						// nothing is written; enabled 0 with isChecked true proceeds to enable.
						if(isChecked == (o.getEnabled() == 1))
							return;
						if(isChecked)
						{
							// The in-memory object is updated along with the database so later
							// rebinds see the new state.
							o.setEnabled(1);
							app.getDb().updateEnabledStatusForSchedule(o.getId(), 1);
							app.registerForAlarm(o,true);
						}
						else
						{
							o.setEnabled(0);
							app.getDb().updateEnabledStatusForSchedule(o.getId(), 0);
							// Only a silent session running for this same schedule is stopped;
							// another schedule's session keeps running.
							if(((MyApp)getActivity().getApplication()).isServiceRunning() && 
									((MyApp)getActivity().getApplication()).getRunningServiceID() == o.getId())
							{
								getActivity().stopService(new Intent(getActivity().getApplication(), SilentService.class));
							}
							app.removeAlarms(o);
						}
					}
				});
				v.setTag(holder);
				
				return v;
		}
		
		/**
		 * Caches a row's child views in its tag so bindView avoids repeated lookups.
		 */
		class ViewHolder
		{
			TextView txtTitle;
			TextView txtDesc1;
			TextView txtDesc2;
			CompoundButton toggleCheck;
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// Items are added only for menus raised on the list itself.
		if (v.getId() == android.R.id.list) {
			menu.setHeaderTitle(R.string.pref_schedule);
			menu.add(Menu.NONE, MENU_ITEM_EDIT, Menu.NONE, R.string.edit);
			menu.add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE, R.string.btn_delete);
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    boolean ret = false;
	    
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	    
	    // The row id from the cursor adapter is narrowed to int, the type the database and alarm
	    // calls take here.
	    int scheduleID = Long.valueOf(info.id).intValue();
	    
	    if (item.getItemId() == MENU_ITEM_EDIT) {
	    	Intent i = new Intent(this.getActivity(),ScheduledEditActivity.class);
	    	i.putExtra("schedule_id", scheduleID);
	    	startActivity(i);
	        
	        ret = true;
	    } else
	    
	    if(item.getItemId() == MENU_ITEM_DELETE)
	    {
	    	
	    	
	    	//stop silent mode if it is running
			if(app.isServiceRunning() && app.getRunningServiceID() == scheduleID)
			{
				// Deletion runs in this order: stop this schedule's running session, remove its
				// alarms by id, then delete its row.
				getActivity().stopService(new Intent(getActivity(), SilentService.class));
			}
			
			//remove alarms associated with this schedule
			app.removeAlarmsByID(scheduleID);
			
			// now delete schedule
			app.getDb().deleteSchedule(scheduleID);
	    	
	    	ret = true;
	    }
	    
	    // Returning false for other ids lets the framework keep processing the selection.
	    return ret;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	     // With a null root, layout attributes on the layout's root element are not applied
	     // against the container.
	     return inflater.inflate(R.layout.cardstyle_fragments_listview, null);
		}	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i= new Intent(getActivity(),ScheduledEditActivity.class);
    	// Same id narrowing as the context menu edit path.
    	i.putExtra("schedule_id", Long.valueOf(id).intValue());
    	getActivity().startActivity(i);
	}
	
	
	
	

}
