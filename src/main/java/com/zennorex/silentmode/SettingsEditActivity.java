/*
 * Edits one silent-mode settings record held as a SettingsDTO. It is either created fresh or
 * loaded from the app database, then used to fill the preference widgets. Each widget change is
 * written straight into that in-memory copy through onPreferenceChange, and the black and white
 * lists come back from their own screens through onActivityResult. Nothing is stored until Done,
 * which inserts or updates the record and, when bound to a running SilentService, tells it to
 * reset its data. Binding happens in onResume and is released in onDestroy, and a broadcast
 * receiver can close the screen at any time.
 */
package com.zennorex.silentmode;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welnonex.BlockedListActivity;
import com.welnonex.WhiteListActivity;
import com.dto.SettingsDTO;
import com.norlanex.SilentService;
import com.dorranex.app.MyApp;

/**
 * The activity registers itself as the listener for every preference and button, so each callback
 * tells its source apart by comparing references with the fields below.
 */
public class SettingsEditActivity extends AbstractSettingsEditActivity implements
		Preference.OnPreferenceChangeListener, View.OnClickListener,
		Preference.OnPreferenceClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult matches them to tell which list
	 * came back.
	 */
	public static final int REQUEST_BLACKLIST = 0;
	public static final int REQUEST_WHITELIST = 1;

	/**
	 * Each check box mirrors an int flag of s: checked means the flag is nonzero, and a change
	 * stores exactly 1 or 0.
	 */
	private CheckBoxPreference sendSMSPref, whitelistSMS, isAutoSMS,
			unknownNumberPref, sendSmsToKnCalls, sendSmsToKnSMS, start_is_po,
			stop_is_po, issilentlimit;
	private EditTextPreference smsTextPref, namePref, autoSMSText,
			silentLimitPref;
	private ListPreference start_wifi, start_data, start_bt, stop_wifi,
			stop_data, stop_bt;
	/**
	 * These are parallel resource arrays. A stored int picks entryValues[i] as the list value and
	 * entries[i] as the summary, and a chosen value is parsed back to an int to index entries, so
	 * the code relies on each entryValues[i] reading as the number i.
	 */
	private String[] entryValues, entries;

	/**
	 * These preferences hold no value of their own; clicking them opens the blocked or white list
	 * screen.
	 */
	private Preference dummyPrefBlackList, dummyPrefWhiteList;
	private Button btnDone, btnCancel, btnDelete;
	/**
	 * This is the working copy of the record being edited. Changes stay in memory until Done saves
	 * them, and Cancel or Back without saving simply drops them.
	 */
	private SettingsDTO s;
	/**
	 * It is set only once onServiceConnected runs, which is after bindService returns, so it can
	 * still be null while mIsBound is already true.
	 */
	private SilentService mBoundService;
	private boolean mIsBound;

	private PreferenceGroup gpPowMgmtStop, gpPowMgmtStart;
	private PreferenceGroup gpWhitelist;
	private MyApp app;

	/**
	 * The binder is cast to SilentService.SilentServiceBinder to reach the service instance that
	 * Done later calls resetData on.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((SilentService.SilentServiceBinder) service)
					.getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running. The flag is set as soon as the
	 * bind is requested, not when the connection arrives.
	 */
	void doBindService() {
		bindService(new Intent(SettingsEditActivity.this, SilentService.class),
				mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	/**
	 * The mIsBound guard lets onDestroy call this even when onResume never bound, so unbindService
	 * is not called on an unbound connection.
	 */
	void doUnbindService() {
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * When the broadcast arrives, the screen just finishes, and any unsaved edits in s are lost.
	 */
	private BroadcastReceiver closeConnectionForStoppingService = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application object is kept because onResume needs it to reach the database and the
		// running service id.
		this.app = (MyApp) getApplication();

		setContentView(R.layout.settings);
		// The receiver is registered here and unregistered in onDestroy, so the two calls stay
		// paired over the activity's life.
		registerReceiver(closeConnectionForStoppingService, new IntentFilter(
				getString(R.string.broadcast_clear_connection)));
		// The preference hierarchy must be inflated before the findPreference calls below, or they
		// would find nothing.
		addPreferencesFromResource(R.xml.settings);

		// pref comes from the parent class. If no default id is stored, this falls back to 0, and
		// a missing settings_id extra also gives 0.
		int defSettingsId = pref.getInt("default_settings_id", 0);
		int currSettingsId = getIntent().getIntExtra("settings_id", 0);
		boolean newSettings = getIntent().getBooleanExtra("new", false);
		// Only the pair "new" and id -10 builds a fresh record. With "new" set and any other id,
		// the existing record is loaded as a template and Done later inserts it rather than
		// updating it. For example, new=true and settings_id=5 copies record 5. A copy of "Quick
		// Start" is renamed so it does not carry that name.
		if (newSettings && (currSettingsId == -10)) {
			this.s = SettingsDTO.newInstance(this);
		} else {
			this.s = ((MyApp) this.getApplication()).getDb()
					.getDetailsOfSettings(currSettingsId);
			if (newSettings && this.s.getName().equals("Quick Start"))
				// Thus we need to change the name of the Quick Start
				this.s.setName(getString(R.string.unnamed_settings));
		}

		// Initialize the message prefererence
		this.smsTextPref = (EditTextPreference) findPreference("sms_text");
		this.smsTextPref.setSummary(s.getSmsText());
		this.smsTextPref.setText(s.getSmsText());
		this.smsTextPref.setOnPreferenceChangeListener(this);

		// Initialize the auto SMS text
		this.autoSMSText = (EditTextPreference) findPreference("autoSMSText");
		this.autoSMSText.setSummary(s.getAutoSMSText());
		this.autoSMSText.setText(s.getAutoSMSText());
		this.autoSMSText.setOnPreferenceChangeListener(this);

		// Initialize the name.
		this.namePref = (EditTextPreference) findPreference("settings_name");
		this.namePref.setSummary(s.getName());
		this.namePref.setText(s.getName());
		this.namePref.setOnPreferenceChangeListener(this);
		// The record named "Quick Start" keeps its name: the field shows a fixed label and cannot
		// be edited.
		if (this.s.getName().equals("Quick Start")) {
			this.namePref.setSummary(R.string.menu_quick_start);
			this.namePref.setEnabled(false);
		}

		// Initialize the IsSilentLimit Field
		this.issilentlimit = (CheckBoxPreference) findPreference("issilentlimit");
		// Any nonzero stored value counts as on.
		this.issilentlimit.setChecked(s.getIsSilentLimit() != 0);
		this.issilentlimit.setOnPreferenceChangeListener(this);

		// 1. Initialize the Send SMS preference.
		this.sendSMSPref = (CheckBoxPreference) findPreference("send_sms");
		if (s.getSendSms() == 0) {
			this.sendSMSPref.setChecked(false);
		} else {
			this.sendSMSPref.setChecked(true);
		}
		this.sendSMSPref.setOnPreferenceChangeListener(this);

		// 2. Initialize the make SMS as auto send preference.
		this.isAutoSMS = (CheckBoxPreference) findPreference("isAutoSMS");
		if (s.getIsAutoSMS() == 0) {
			this.isAutoSMS.setChecked(false);
		} else {
			this.isAutoSMS.setChecked(true);
		}
		this.isAutoSMS.setOnPreferenceChangeListener(this);

		// 3. Initialize the unknown number preference.
		this.unknownNumberPref = (CheckBoxPreference) findPreference("unknown");
		if (s.getUnKnownSilent() == 0) {
			this.unknownNumberPref.setChecked(false);
		} else {
			this.unknownNumberPref.setChecked(true);
		}
		this.unknownNumberPref.setOnPreferenceChangeListener(this);

		// 4. Initialize the send sms to known call numbers only preference.
		this.sendSmsToKnCalls = (CheckBoxPreference) findPreference("sendSmsToKnCalls");
		if (this.s.getSendSmsToKnCalls() == 0) {
			this.sendSmsToKnCalls.setChecked(false);
		} else {
			this.sendSmsToKnCalls.setChecked(true);
		}
		this.sendSmsToKnCalls.setOnPreferenceChangeListener(this);

		// 5. Initialize the send sms to known message numbers only preference.
		this.sendSmsToKnSMS = (CheckBoxPreference) findPreference("sendSmsToKnSMS");
		if (this.s.getSendSmsToKnSMS() == 0) {
			this.sendSmsToKnSMS.setChecked(false);
		} else {
			this.sendSmsToKnSMS.setChecked(true);
		}
		this.sendSmsToKnSMS.setOnPreferenceChangeListener(this);

		// Initialize the limit preference.
		this.silentLimitPref = (EditTextPreference) findPreference("limit");
		// Only the text is set here, not a summary, so the limit number is seen only when the
		// dialog is opened.
		this.silentLimitPref.setText(String.valueOf(s.getSilentLimit()));
		this.silentLimitPref.setOnPreferenceChangeListener(this);

		// Initialize the blacklist and whitelist preferences.
		this.dummyPrefBlackList = findPreference("blacklist");
		this.dummyPrefBlackList.setOnPreferenceClickListener(this);

		this.dummyPrefWhiteList = findPreference("whitelist");
		this.dummyPrefWhiteList.setOnPreferenceClickListener(this);

		this.btnDone = (Button) findViewById(R.id.done);
		this.btnDone.setOnClickListener(this);

		this.btnCancel = (Button) findViewById(R.id.cancel);
		this.btnCancel.setOnClickListener(this);

		this.btnDelete = (Button) findViewById(R.id.delete);
		// Delete stays disabled for manual records, new entries and the record whose id equals the
		// stored default id. For example, with default_settings_id=3, editing record 3 cannot
		// delete it.
		if (getIntent().getBooleanExtra("manual", false)
				|| getIntent().getBooleanExtra("new", false)
				|| defSettingsId == currSettingsId) {
			// If the settings is one that has been set manually, is the default
			// one or a new entry is being added, then disable the delete button
			this.btnDelete.setEnabled(false);
		}
		this.btnDelete.setOnClickListener(this);

		// For manual records the whole schedule category is removed from the screen.
		if (getIntent().getBooleanExtra("manual", false)) {
			PreferenceCategory screenManageSchedules = (PreferenceCategory) findPreference("schedule_cat");
			getPreferenceScreen().removePreference(screenManageSchedules);
		}

		// Initialize Power Management preferences
		this.entryValues = getResources().getStringArray(
				R.array.toggle_entryvalues);
		this.entries = getResources().getStringArray(R.array.toggle_entries);
		// Each list reads its index from s, so a stored index outside the arrays' range would
		// throw here.
		this.start_wifi = (ListPreference) findPreference("start_wifi");
		this.start_wifi.setValue(this.entryValues[s.getStart_wifi()]);
		this.start_wifi.setSummary(this.entries[s.getStart_wifi()]);
		this.start_wifi.setOnPreferenceChangeListener(this);

		this.start_data = (ListPreference) findPreference("start_data");
		this.start_data.setValue(this.entryValues[s.getStart_data()]);
		this.start_data.setSummary(this.entries[s.getStart_data()]);
		this.start_data.setOnPreferenceChangeListener(this);

		this.start_bt = (ListPreference) findPreference("start_bt");
		this.start_bt.setValue(this.entryValues[s.getStart_bt()]);
		this.start_bt.setSummary(this.entries[s.getStart_bt()]);
		this.start_bt.setOnPreferenceChangeListener(this);

		this.stop_wifi = (ListPreference) findPreference("stop_wifi");
		this.stop_wifi.setValue(this.entryValues[s.getStop_wifi()]);
		this.stop_wifi.setSummary(this.entries[s.getStop_wifi()]);
		this.stop_wifi.setOnPreferenceChangeListener(this);

		this.stop_data = (ListPreference) findPreference("stop_data");
		this.stop_data.setValue(this.entryValues[s.getStop_data()]);
		this.stop_data.setSummary(this.entries[s.getStop_data()]);
		this.stop_data.setOnPreferenceChangeListener(this);

		this.stop_bt = (ListPreference) findPreference("stop_bt");
		this.stop_bt.setValue(this.entryValues[s.getStop_bt()]);
		this.stop_bt.setSummary(this.entries[s.getStop_bt()]);
		this.stop_bt.setOnPreferenceChangeListener(this);

		// 5. Initialize the IS_PRO power management check boxes
		this.start_is_po = (CheckBoxPreference) findPreference("start_is_po");
		if (s.getStart_is_po() == 0) {
			this.start_is_po.setChecked(false);
		} else {
			this.start_is_po.setChecked(true);
		}
		this.start_is_po.setOnPreferenceChangeListener(this);

		this.stop_is_po = (CheckBoxPreference) findPreference("stop_is_po");
		if (s.getStop_is_po() == 0) {
			this.stop_is_po.setChecked(false);
		} else {
			this.stop_is_po.setChecked(true);
		}
		this.stop_is_po.setOnPreferenceChangeListener(this);

		this.gpPowMgmtStop = (PreferenceGroup) this
				.findPreference("gp_pow_mgmt_stop");
		this.gpPowMgmtStart = (PreferenceGroup) this
				.findPreference("gp_pow_mgmt_start");

		this.gpWhitelist = (PreferenceGroup) this
				.findPreference("gp_whitelist");

		// The mobile-data toggles stay only on API levels 9 through 20; on every other level both
		// are removed from their groups.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Do Nothing
		} else {
			this.gpPowMgmtStop.removePreference(stop_data);
			this.gpPowMgmtStart.removePreference(start_data);
		}
		PackageManager pm = this.getPackageManager();
		// Wi-Fi toggles are removed when the device reports no Wi-Fi feature.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_WIFI)) {
			this.gpPowMgmtStop.removePreference(stop_wifi);
			this.gpPowMgmtStart.removePreference(start_wifi);
		}
		// A null default adapter means the device has no Bluetooth, so both Bluetooth toggles are
		// removed.
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			this.gpPowMgmtStop.removePreference(stop_bt);
			this.gpPowMgmtStart.removePreference(start_bt);
		}
		// Below API 8 the whitelist SMS option is removed and its flag is forced to 0, so saving
		// never keeps an option the screen cannot show.
		if (Build.VERSION.SDK_INT >= 8) {
			// 6. Initialize the whitelist SMS preference.
			this.whitelistSMS = (CheckBoxPreference) findPreference("whitelist_sms");
			if (s.getWhitelist_sms() == 0) {
				this.whitelistSMS.setChecked(false);
			} else {
				this.whitelistSMS.setChecked(true);
			}
			this.whitelistSMS.setOnPreferenceChangeListener(this);
		} else {
			this.whitelistSMS = (CheckBoxPreference) findPreference("whitelist_sms");
			this.gpWhitelist.removePreference(this.whitelistSMS);
			s.setWhitelist_sms(0);
		}
	}

	/**
	 * Only RESULT_OK updates a list. A cancelled list screen leaves the earlier string in s
	 * unchanged. Each list travels as a single string in the "result" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == REQUEST_BLACKLIST) {
			this.s.setBlackList(data.getStringExtra("result"));
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_WHITELIST) {
			this.s.setWhiteList(data.getStringExtra("result"));
		}
	}

	@Override
	public void onBackPressed() {
		// The back action comes from the parent's pref store and defaults to "Ask Me". Both
		// comparisons ignore case, and any other value leaves without saving.
		String backBtnAction = this.pref.getString("back_btn_action",
				"Ask Me");
		if (backBtnAction
				.equalsIgnoreCase("Ask Me")) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setMessage(R.string.your_changes_will_be);
			b.setTitle(android.R.string.dialog_alert_title);
			b.setIcon(android.R.drawable.ic_dialog_alert);
			b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Yes saves through the same path as the Done button, so insert or update and
					// the service reset behave identically.
					SettingsEditActivity.this.onClick(btnDone);
				}
			});
			b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// No discards the edits and closes the screen.
					finish();
				}
			});

			b.show();
		} else if (backBtnAction
				.equalsIgnoreCase("Save Changes")) {
			onClick(btnDone);
		} else {
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Binding is done only while the service runs and either one of this record's schedules is
		// the running one or the running id is -1. Otherwise Done saves without resetting the
		// service.
		if (((MyApp) this.getApplication()).isServiceRunning()
				&& ((app.getDb().getListOfScheduleIDsOfSettings(s.getId())
						.contains(app.getRunningServiceID())) || (app
						.getRunningServiceID() == -1))) {
			this.doBindService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The service is unbound before the receiver is removed, and both happen before the
		// parent's teardown.
		this.doUnbindService();
		unregisterReceiver(closeConnectionForStoppingService);
		super.onDestroy();
	}

	/**
	 * Returning true lets the widget keep the new value, and returning false keeps the old one.
	 * Preferences not matched below are accepted unchanged.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean returnVal = true;
		if (preference == this.smsTextPref) {
			this.smsTextPref.setSummary((String) newValue);
			this.smsTextPref.setText((String) newValue);
			this.s.setSmsText(((String) newValue));
		} else if (preference == this.autoSMSText) {
			this.autoSMSText.setSummary((String) newValue);
			this.autoSMSText.setText((String) newValue);
			this.s.setAutoSMSText(((String) newValue));
		} else if (preference == this.namePref) {
			this.namePref.setSummary((String) newValue);
			this.namePref.setText((String) newValue);
			this.s.setName((String) newValue);
		} else if (preference == this.issilentlimit) {
			Boolean bVal = (Boolean) newValue;
			if (bVal) {
				this.s.setIsSilentLimit(1);
			} else {
				this.s.setIsSilentLimit(0);
			}
		} else if (preference == this.sendSMSPref) {
			Boolean bVal = (Boolean) newValue;
			if (bVal) {
				this.s.setSendSms(1);
			} else {
				this.s.setSendSms(0);
			}
		} else if (preference == this.isAutoSMS) {
			// The parent's handler both updates s and decides whether the check box may change.
			returnVal = this.handleIsAutoSMSClick(s, (Boolean) newValue);
		} else if (preference == this.unknownNumberPref) {
			Boolean bVal = (Boolean) newValue;
			if (bVal) {
				this.s.setUnKnownSilent(1);
			} else {
				this.s.setUnKnownSilent(0);
			}
		} else if (preference == this.sendSmsToKnCalls) {
			Boolean bVal = (Boolean) newValue;
			if (bVal) {
				this.s.setSendSmsToKnCalls(1);
			} else {
				this.s.setSendSmsToKnCalls(0);
			}
		} else if (preference == this.sendSmsToKnSMS) {
			Boolean bVal = (Boolean) newValue;
			if (bVal) {
				this.s.setSendSmsToKnSMS(1);
			} else {
				this.s.setSendSmsToKnSMS(0);
			}
		} else if (preference == this.silentLimitPref) {
			// The limit starts out rejected and is accepted only as a whole number of zero or more,
			// of at most nine digits so that it fits an int. Text, longer numbers and negative
			// numbers each show their toast, and the old text stays.
			returnVal = false;
			String strLimit = (String) newValue;
			if (strLimit.matches("-?([0-9]){1,9}")) {
				int val = Integer.parseInt(strLimit);
				if (val >= 0) {
					returnVal = true;
					this.s.setSilentLimit(Integer
							.parseInt((strLimit)));
				} else {
					returnVal = false;
					Toast.makeText(this, R.string.limit_can_not_be_negative,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.limit_can_not_be_string,
						Toast.LENGTH_LONG).show();
			}
		} else if (preference == this.start_wifi) {
			// The chosen value is parsed as the index into entries and also stored as the int in
			// s. For example, value "1" shows entries[1] and stores 1.
			this.start_wifi.setSummary(this.entries[Integer
					.parseInt((String) newValue)]);
			this.start_wifi.setValue((String) newValue);
			this.s.setStart_wifi(Integer
					.parseInt((String) newValue));
		} else if (preference == this.start_bt) {
			this.start_bt.setSummary(this.entries[Integer
					.parseInt((String) newValue)]);
			this.start_bt.setValue((String) newValue);
			this.s.setStart_bt(Integer
					.parseInt((String) newValue));
		} else if (preference == this.start_data) {
			this.start_data.setSummary(this.entries[Integer
					.parseInt((String) newValue)]);
			this.start_data.setValue((String) newValue);
			this.s.setStart_data(Integer
					.parseInt((String) newValue));
		} else if (preference == this.stop_wifi) {
			this.stop_wifi.setSummary(this.entries[Integer
					.parseInt((String) newValue)]);
			this.stop_wifi.setValue((String) newValue);
			this.s.setStop_wifi(Integer
					.parseInt((String) newValue));
		} else if (preference == this.stop_bt) {
			this.stop_bt.setSummary(this.entries[Integer
					.parseInt((String) newValue)]);
			this.stop_bt.setValue((String) newValue);
			this.s.setStop_bt(Integer
					.parseInt((String) newValue));
		} else if (preference == this.stop_data) {
			this.stop_data.setSummary(this.entries[Integer
					.parseInt((String) newValue)]);
			this.stop_data.setValue((String) newValue);
			this.s.setStop_data(Integer
					.parseInt((String) newValue));
		} else if (preference == this.start_is_po) {
			// The parent's handler may refuse the change, and its result is returned as is.
			returnVal = this.handleStartISProClick(s, (Boolean) newValue);
		} else if (preference == this.stop_is_po) {
			returnVal = this.handleStopISProClick(s, (Boolean) newValue);
		} else if (this.whitelistSMS != null
				&& preference == this.whitelistSMS) {
			Boolean bVal = (Boolean) newValue;
			if (bVal) {
				this.s.setWhitelist_sms(1);
			} else {
				this.s.setWhitelist_sms(0);
			}
		}

		return returnVal;
	}

	@Override
	public void onClick(View v) {
		// The "new" extra decides between insert and update, so a record opened as a template is
		// saved as another row.
		if (v == this.btnDone) {
			if (getIntent().getBooleanExtra("new", false)) {
				((MyApp) this.getApplication()).getDb()
						.insertSettings(this.s);
			} else {
				((MyApp) this.getApplication()).getDb()
						.updateSettings(this.s);
			}
			// Once connected, the running service is told to reset its data so that it uses the
			// saved values.
			if (mIsBound && mBoundService != null) {
				// Because mBoundService arrives asynchronously, a Done pressed before the
				// connection completes saves without resetting the service.
				mBoundService.resetData();
			}
			finish();
		} else if (v == this.btnCancel) {
			finish();
		} else if (v == this.btnDelete) {
			// Deletion asks first. No does nothing, and Yes removes the record and then its
			// schedules by the same id before closing.
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(android.R.string.dialog_alert_title);
			b.setIcon(android.R.drawable.ic_dialog_alert);
			b.setMessage(R.string.are_you_sure_delete);
			b.setNegativeButton(R.string.no, null);
			b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					((MyApp) SettingsEditActivity.this.getApplication())
							.getDb().deleteSettings(
									SettingsEditActivity.this.s.getId());
					((MyApp) SettingsEditActivity.this.getApplication())
							.getDb()
							.deleteSchedulesOfSettings(
									SettingsEditActivity.this.s.getId());
					finish();
				}
			});
			b.show();
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean returnVal = true;
		if (preference == this.dummyPrefBlackList) {
			Intent i = new Intent(this, BlockedListActivity.class);
			// The request code tells onActivityResult which list field of s to overwrite.
			i.putExtra("list", this.s.getBlackList());
			startActivityForResult(i, REQUEST_BLACKLIST);
		} else if (preference == this.dummyPrefWhiteList) {
			Intent i = new Intent(this, WhiteListActivity.class);
			i.putExtra("list", this.s.getWhiteList());
			startActivityForResult(i, REQUEST_WHITELIST);
		} else {
			returnVal = false;
		}

		return returnVal;
	}

}
