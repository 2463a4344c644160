/*
 * Side menu that adds import and export entries next to the inherited items. Export writes the
 * database's schedule list and settings list as Java-serialized objects into two files in a folder
 * named after the app on external storage. Import reads both files back, accepting just ArrayList,
 * Date, primitive, java.lang and com.dto classes while deserializing. It then replaces the stored
 * data, remaps each schedule's settings id to the newly inserted settings row and calls
 * registerAllAlarms. Errors are reported by toasts, not thrown.
 */
package com.zennorex.silentmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dto.ScheduleDTO;
import com.dto.SettingsDTO;
import com.dorranex.app.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SlidingListFragment extends DNDSlidingListFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Both labels are matched by their text in onItemClick, so they must differ from every
		 // inherited item's label.
		 addItem(getActivity().getString(R.string.import_data),0);
		 addItem(getActivity().getString(R.string.export_data),0);
	}

	@Override
	public boolean isSettingsEnabled() {
		return true;
	}
	
	@Override
	public boolean isHelpDeveloperNeeded() {
		return true;
	}

	@Override
	public Class<?> getSettingsActivity() {
		return SettingsActivity.class;
	}

	@Override
	public String twoLinesAboutApp() {
		return "Have you ever got disturbed from your sleep/meeting when an " +
				"unwanted call reached your mobile? This app is indented to " +
				"avoid such problem. This application makes sure that you wont" +
				" get disturbed from your sleep/meeting in the same time you " +
				"are not missing the urgent calls.";
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// Dispatch is by the row's displayed text, compared with the same string resources added
		// in onCreate; any other row falls through to the base class.
		final String clickedItem = ((TextView)view.findViewById(android.R.id.text1)).getText().toString();
		if(clickedItem.equals(getActivity().getString(R.string.import_data))){
			importData();
		}else if(clickedItem.equals(getActivity().getString(R.string.export_data))){
			exportData();
		}else{
			super.onItemClick(parent, view, position, id);
		}
	}
	
	/**
	 * Import wipes existing schedules and settings, so it runs only after the user confirms;
	 * Cancel just closes the dialog.
	 */
	private void importData() {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(android.R.string.dialog_alert_title);
		b.setIcon(android.R.drawable.ic_dialog_alert);
		b.setMessage(R.string.all_sett_sche_delete);
		b.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	importFreshSchedulesAndSettings();
		    }
		});
		b.setNegativeButton(R.string.btn_cancel, null);
		b.show();
    }
	
	/**
	 * Both files are written before the toast; a write failure shows its own error toast, but the
	 * success toast still appears afterwards.
	 */
	private void exportData(){
		exportData(((MyApp)getActivity().getApplication()).getDb().getListOfSchedules(), getString(R.string.app_name), "schedules.txt", getActivity());
		exportData(((MyApp)getActivity().getApplication()).getDb().getListOfSettings(), getString(R.string.app_name), "settings.txt", getActivity());
		Toast.makeText(getActivity(), R.string.exported_to_sdcard_successfully, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Existing data is deleted only once both export files have been read, so a missing export
	 * leaves the database as it was.
	 */
	@SuppressWarnings("unchecked")
	private void importFreshSchedulesAndSettings() {
		HashMap<Integer, Integer> newIDsMappings = new HashMap<Integer, Integer>();
		ArrayList<SettingsDTO> listSettings = (ArrayList<SettingsDTO>) importData(getString(R.string.app_name), "settings.txt", getActivity());
		ArrayList<ScheduleDTO> list = (ArrayList<ScheduleDTO>) importData(getString(R.string.app_name), "schedules.txt", getActivity());
		// importData has already shown a toast for its null, so the user may see two messages
		// here.
		if(listSettings==null || list==null){
			Toast.makeText(getActivity(), R.string.please_export_data_first, Toast.LENGTH_LONG).show();
		}else{
			((MyApp)getActivity().getApplication()).getDb().deleteAllDataForImport();
			for (SettingsDTO o: listSettings){
				int newID = ((MyApp)getActivity().getApplication()).getDb().insertSettings(o);
				// The settings row named "Quick Start", in any letter case, is made the default
				// through the id it gets on insertion.
				if(o.getName().equalsIgnoreCase("Quick Start")){
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("default_settings_id", newID);
					edit.commit();
				}
				// Maps exported id to inserted id, e.g. settings exported as 3 and inserted as 12
				// gives 3 to 12.
				newIDsMappings.put(o.getId(), newID);
			}
			// Settings must be inserted first so the id map is complete.
			for (ScheduleDTO o: list){
				// With that map, a schedule that pointed at settings 3 is stored pointing at 12.
				o.setSettings_id(newIDsMappings.get(o.getSettings_id()));
				((MyApp)getActivity().getApplication()).getDb().insertSchedule(o);
			}
			((MyApp)getActivity().getApplication()).registerAllAlarms();
			Toast.makeText(getActivity(), R.string.imported_successfully, Toast.LENGTH_LONG).show();
		}
	}
	
	@SuppressWarnings({"unused", "unchecked"})
	private void importSchedulesAndSettingsAppend() {
		HashMap<Integer, Integer> newIDsMappings = new HashMap<Integer, Integer>();
		ArrayList<SettingsDTO> listSettings = (ArrayList<SettingsDTO>) importData(getString(R.string.app_name), "settings.txt", getActivity());
		ArrayList<ScheduleDTO> list = (ArrayList<ScheduleDTO>) importData(getString(R.string.app_name), "schedules.txt", getActivity());
		if(listSettings==null || list==null){
			Toast.makeText(getActivity(), R.string.please_export_data_first, Toast.LENGTH_LONG).show();
		}else{
			for (SettingsDTO o: listSettings){
				if(o.getName().equalsIgnoreCase("Quick Start")){
					((MyApp)getActivity().getApplication()).getDb().updateSettings(o);
					newIDsMappings.put(o.getId(), o.getId());
				}else {
					int newID = ((MyApp)getActivity().getApplication()).getDb().insertSettings(o);
					newIDsMappings.put(o.getId(), newID);
				}
			}
			for (ScheduleDTO o: list){
				o.setSettings_id(newIDsMappings.get(o.getSettings_id()));
				((MyApp)getActivity().getApplication()).getDb().insertSchedule(o);
			}
			Toast.makeText(getActivity(), R.string.imported_successfully, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Writes the list as one serialized object to dir/filename on external storage, replacing any
	 * earlier file; any exception becomes a toast with its message, so callers are not told of
	 * failure.
	 */
	private void exportData(ArrayList<?> list,String dir,String filename,Context context){
		try{
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dir);
			File f1 = null;
			// A new folder holds no earlier file, so only the existing-folder branch deletes one
			// first.
			if(!f.exists()){
				f.mkdir();
				f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+dir+"/"+filename);
				f1.createNewFile();
			}else{
				f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+dir+"/"+filename);
				f1.delete();
				f1.createNewFile();
			}
			FileOutputStream outFile = new FileOutputStream(f1);
			// Closing the object stream flushes and closes it; the finally closes the file stream
			// even if writing throws.
			try{
				ObjectOutputStream out = new ObjectOutputStream(outFile);
				out.writeObject(list);
				out.flush();
				out.close();
			}finally{
				outFile.close();
			}
		}catch(Exception e){
			Toast.makeText(context, "2131165356 :"+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads back one serialized list from dir/filename, returning null with a toast when the
	 * folder or file is missing or reading fails.
	 */
	private ArrayList<?> importData(String dir,String filename,Context context){
		try{
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dir);
			if(!f.exists()){
				Toast.makeText(context, R.string.please_export_the_data_first, Toast.LENGTH_LONG).show();
				return null;
			}
			File f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+dir+"/"+filename);
			if(!f1.exists()){
				Toast.makeText(context, R.string.please_export_the_data_first, Toast.LENGTH_LONG).show();
				return null;
			}
			FileInputStream inFile = new FileInputStream(f1);
			try{
				// resolveClass runs for each class named in the stream before objects of it are
				// built, so rejecting a class here stops the read before unexpected classes are
				// instantiated.
				ObjectInputStream in  = new ObjectInputStream(inFile) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						Class<?> cls = super.resolveClass(desc);
						if (!isImportableClass(cls)) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in import file");
						}
						return cls;
					}
				};
				// The cast checks only that the top object is an ArrayList; element types are
				// checked only by the callers' casts when elements are used.
				ArrayList<?> list = (ArrayList<?>) in.readObject(); 
				in.close();
				return list;
			}finally{
				inFile.close();
			}
		}catch(Exception e){
			Toast.makeText(context, "2131165356 :"+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * Arrays are unwrapped to their element type, so String[] is judged as String; primitives,
	 * ArrayList and Date pass, and any other class must sit directly in java.lang or com.dto, not
	 * in a subpackage.
	 */
	private static boolean isImportableClass(Class<?> cls) {
		while (cls.isArray()) {
			cls = cls.getComponentType();
		}
		if (cls.isPrimitive() || cls == ArrayList.class || cls == Date.class) {
			return true;
		}
		String name = cls.getName();
		int dot = name.lastIndexOf('.');
		// E.g. "com.dto.ScheduleDTO" yields "com.dto"; a name without a dot has no package and is
		// rejected.
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("com.dto");
	}
	
}
