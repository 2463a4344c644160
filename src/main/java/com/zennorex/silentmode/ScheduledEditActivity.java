/*
 * Edits one schedule held in a ScheduleDTO, which is either new or loaded from the database by the
 * "schedule_id" extra. The name, settings, time-range and repeat preferences write changes into
 * that object through onPreferenceChange and two callbacks. Nothing is stored until Done inserts
 * or updates the row, registers its alarm when the schedule is enabled, and asks a bound
 * SilentService to reset its data. The activity binds to the service in onResume only while this
 * schedule is the running one, and it finishes when the clear-connection broadcast arrives.
 */
package com.zennorex.silentmode;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dto.ScheduleDTO;
import com.dto.SettingsDTO;
import com.preference.DaysOfWeek;
import com.preference.FromToDatePreference;
import com.preference.RepeatCallBack;
import com.preference.RepeatPreference;
import com.preference.TimePrefCallback;
import com.norlanex.SilentService;
import com.dorranex.app.MyApp;
import com.util.baseactivities.BaseThemePreferenceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ScheduledEditActivity extends BaseThemePreferenceActivity implements Preference.OnPreferenceChangeListener,
		View.OnClickListener {

	private EditTextPreference namePref;
	private ListPreference settingsPref;
	private FromToDatePreference fromTimeToTimePref;

	private RepeatPreference repeatPref;
	private Button btnDone;
	private Button btnCancel;
	private Button btnDelete;

	private SilentService mBoundService;
	private boolean mIsBound;

	private HashMap<String, String> entriesMap;

	private MyApp app;
	private ScheduleDTO s;

	/**
	 * BroadcastReceiver to take appropriate action for when
	 * "clear connections broadcast is called"
	 */
	private BroadcastReceiver closeConnectionForStoppingService = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	/**
	 * Sets mIsBound so that doUnbindService knows there is a connection to release; mBoundService
	 * is only filled in later, by onServiceConnected.
	 */
	void doBindService() {
		// Establish a connection with the service using an explicit
		// class name.
		bindService(new Intent(this, SilentService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	/**
	 * Does nothing when no bind is recorded, so onDestroy can call it every time.
	 */
	void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((SilentService.SilentServiceBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		app = (MyApp) getApplication();

		if (getIntent().getBooleanExtra("new", false)) {
			s = ScheduleDTO.newInstance(this);
		} else {
			s = app.getDb().getDetailsOfSchedules(getIntent().getIntExtra("schedule_id", 0));
		}

		// For the schedule that is currently running, and only when isScreenFirstShown returns
		// true for "stop_manually", a help view is stacked over the settings layout. Touching the
		// help view hides it and consumes the touch.
		if ((s.getId() == app.getRunningServiceID() && isScreenFirstShown("stop_manually"))) {
			FrameLayout lout = new FrameLayout(this);
			lout.addView(getLayoutInflater().inflate(R.layout.settings, null));
			View v = getLayoutInflater().inflate(R.layout.activity_help, null);
			((TextView) v.findViewById(R.id.txt_instruction)).setText(getResources().getString(R.string.stop_manually_help));
			v.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			
					v.setVisibility(View.GONE);
					return true;
				}
			});
			lout.addView(v);

			setContentView(lout);
		} else {
			setContentView(R.layout.settings);
		}

		// This must come after setContentView and before every findPreference call below, because
		// those calls look up keys from R.xml.schedule.
		addPreferencesFromResource(R.xml.schedule);

		registerReceiver(closeConnectionForStoppingService,
				new IntentFilter(getString(R.string.broadcast_clear_connection)));

		// Maps each settings id, as a string, to its name, so id 3 named "Work" becomes "3" ->
		// "Work". String keys let onPreferenceChange look up the list's string value directly.
		ArrayList<SettingsDTO> settingsList = app.getDb().getListOfSettings();
		entriesMap = new HashMap<String, String>();
		Iterator<SettingsDTO> iterator = settingsList.iterator();
		while (iterator.hasNext()) {
			SettingsDTO settingsDTO = iterator.next();
			entriesMap.put(String.valueOf(settingsDTO.getId()), settingsDTO.getName());
		}

		// Both arrays are filled from the value view and the key view of the same unmodified map,
		// so index i in one must line up with index i in the other. Their order is the map's
		// order, not the database's.
		String[] entries = new String[entriesMap.size()];
		String[] entryValues = new String[entriesMap.size()];
		entriesMap.values().toArray(entries);
		entriesMap.keySet().toArray(entryValues);

		settingsPref = (ListPreference) findPreference("settings_id");

		// The summary is null when the schedule's settings id is not among the listed settings.
		settingsPref.setSummary(entriesMap.get(String.valueOf(s.getSettings_id())));

		settingsPref.setEntries(entries);
		settingsPref.setEntryValues(entryValues);
		settingsPref.setValue(String.valueOf(s.getSettings_id()));

		settingsPref.setOnPreferenceChangeListener(this);

		repeatPref = (RepeatPreference) findPreference("setRepeat");
		repeatPref.setDaysOfWeek(new DaysOfWeek(s.getRepeats()));
		repeatPref.setCallBack(new RepeatCallBack() {

			@Override
			public void repeatsSet(int repeats) {
				s.setRepeats(repeats);
			}
		});

		namePref = (EditTextPreference) findPreference("settings_name");
		namePref.setSummary(s.getName());
		namePref.setText(s.getName());
		namePref.setOnPreferenceChangeListener(this);

		fromTimeToTimePref = (FromToDatePreference) findPreference("fromtimetotime");
		// The preference's dialog parses this value when it opens, so it must be set before then;
		// the callback below copies a confirmed range back into the schedule.
		fromTimeToTimePref.setDefaultValue(s.getScheduleTime());

		fromTimeToTimePref.setSummary(MyApp.getFormattedTime(s.getScheduleTime()));

		fromTimeToTimePref.setCallBack(new TimePrefCallback() {

			@Override
			public void fromTimeToTimeSet(String fromToTime) {

				s.setScheduleTime(fromToTime);

			}
		});

		if (s.getRunning() == 1) {
			fromTimeToTimePref.setEnabled(false);
			repeatPref.setEnabled(false);
		} else {
			fromTimeToTimePref.setEnabled(true);
			repeatPref.setEnabled(true);
		}

		btnDone = (Button) findViewById(R.id.done);
		btnDone.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.cancel);
		btnCancel.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.delete);
		// Delete is disabled for manual schedules, for new ones and for the one that is running.
		if (getIntent().getBooleanExtra("manual", false) || getIntent().getBooleanExtra("new", false)
				|| s.getRunning() == 1) {
			btnDelete.setEnabled(false);
		}
		btnDelete.setOnClickListener(this);

		if (getIntent().getBooleanExtra("manual", false)) {
			getPreferenceScreen().removePreference(findPreference("schedule_cat"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Only a running schedule gets the stop menu; returning false keeps any menu from being
		// shown otherwise.
		if (s.getRunning() == 1) {

			getMenuInflater().inflate(R.menu.schedules, menu);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.start_stop) {

			// The unbind must come first: a service bound with BIND_AUTO_CREATE stays alive while
			// it is bound, so stopService alone would not end it.
			if (mIsBound) {
				doUnbindService();
			}

			stopService(new Intent(getApplication(), SilentService.class));

			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// The match is case-insensitive. "Ask Me" lets the user choose between the Done path and
		// finishing without saving, "Save Changes" runs the Done path, and any other value
		// discards the changes.
		String backBtnAction = pref.getString("back_btn_action", "Ask Me");

		if (backBtnAction.equalsIgnoreCase("Ask Me")) {

			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setMessage(R.string.your_changes_will_be);
			b.setTitle(android.R.string.dialog_alert_title);
			b.setIcon(android.R.drawable.ic_dialog_alert);
			b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ScheduledEditActivity.this.onClick(btnDone);
				}
			});
			b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			b.show();
		}

		else if (backBtnAction.equalsIgnoreCase("Save Changes")) {
			onClick(btnDone);
		}

		else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Binding only while this schedule is the running one is what lets Done call resetData on
		// the service.
		if (((MyApp) getApplication()).isServiceRunning()
				&& ((MyApp) getApplication()).getRunningServiceID() == s.getId()) {

			doBindService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		doUnbindService();
		unregisterReceiver(closeConnectionForStoppingService);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		if (preference == namePref) {
			namePref.setSummary((String) newValue);
			namePref.setText((String) newValue);
			s.setName((String) newValue);
		}

		else if (preference == settingsPref) {
			settingsPref.setSummary(entriesMap.get(newValue));
			settingsPref.setValue((String) newValue);

			// newValue is one of the entryValues, a settings id string such as "3", so parseInt
			// gives 3.
			s.setSettings_id(Integer.parseInt((String) newValue));
		}

		return true;
	}

	@Override
	public void onClick(View v) {

		if (v == btnDone) {

			// A new schedule is inserted with running set to 0; an existing one is updated in
			// place.
			if (getIntent().getBooleanExtra("new", false)) {
				s.setRunning(0);
				((MyApp) getApplication()).getDb().insertSchedule(s);
			}

			else
				((MyApp) getApplication()).getDb().updateSchedule(s);

			if (s.getEnabled() == 1)
				((MyApp) getApplication()).registerForAlarm(s, true);

			// The service is there only once the connection has arrived.
			if (mIsBound && mBoundService != null)
				mBoundService.resetData();

			finish();
		}

		else if (v == btnCancel) {
			finish();
		}

		else if (v == btnDelete) {
			// Deletion needs confirmation. On yes, the schedule's alarms are removed before its
			// row is deleted, and then the screen closes.
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(android.R.string.dialog_alert_title);
			b.setIcon(android.R.drawable.ic_dialog_alert);
			b.setMessage(R.string.are_you_sure_deleteschedule);
			b.setNegativeButton(R.string.no, null);
			b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					((MyApp) getApplication()).removeAlarms(s);
					((MyApp) getApplication()).getDb().deleteSchedule(s.getId());
					finish();
				}
			});
			b.show();
		}

	}
}
