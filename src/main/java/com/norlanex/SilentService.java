/*
 * Puts the phone's ringer into silent mode for one stored schedule while the service runs, and
 * undoes it when the service stops. onStartCommand loads the schedule and its settings from the
 * app database and applies the start-time Bluetooth, Wi-Fi and data choices. It then registers a
 * phone-state receiver, a call-log observer and, when enabled, an incoming-SMS receiver, and sets
 * silent mode. onDestroy reverses these steps, applies the stop-time power choices and arranges
 * the next occurrence. While running, the receivers briefly restore the normal ringer for
 * whitelisted numbers or repeat callers, and send at most one auto-reply per number for calls and
 * one for messages.
 */
package com.norlanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dto.ScheduleDTO;
import com.dto.SettingsDTO;
import com.zennorex.silentmode.EntryActivity;
import com.zennorex.silentmode.R;
import com.zennorex.silentmode.ScheduledEditActivity;
import com.ixranix.AlarmStopReeiver;
import com.dorranex.app.MyApp;
import com.util.baseactivities.HomeUtilActivity;
import com.evnodor.UtilityMethods;
import com.widget.Widget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SilentService extends AbstractSilentService {
	/**
	 * Returned from onBind; its getService hands bound clients in the same process this instance,
	 * so they can call resetData, changeToSilent or changeToNormal directly.
	 */
	private final IBinder mBinder = new SilentServiceBinder();
	private ScheduleDTO currSchedule;
	private SettingsDTO currSettings;
	private String currentPhoneNumber;
	/**
	 * Set true on OFFHOOK and reset on RINGING and IDLE; at IDLE, false marks an unanswered call,
	 * and only unanswered calls get the auto-reply SMS.
	 */
	private boolean callAttendedOrNotFlag = false;
	/**
	 * Numbers already sent the missed-call auto-reply during this service instance; contains uses
	 * exact string equality.
	 */
	private ArrayList<String> smsAlreadySentListForCalls = new ArrayList<>();
	/**
	 * Kept apart from the call list, so one number can get one reply for a call and one for an
	 * SMS.
	 */
	private ArrayList<String> smsAlreadySentListForSMSs = new ArrayList<>();
	/**
	 * Lets setupSMSWatcher avoid registering smsWatchReceiver twice, and lets onDestroy unregister
	 * it only when it is registered.
	 */
	private boolean isSMSWatcherRegistered;
	/**
	 * Filled from the settings' blacklist string in onStartCommand and resetData;
	 * isBlacklistNumber scans it.
	 */
	private ArrayList<String> arrBlockedNumbers;
	private ArrayList<String> arrWhitelistNumbers;
	private SharedPreferences pref;
	
	// TO GET API THE OBJECT TO QUERY CALL LOG
	private MissedCallsContentObserver mcco;

	@Override
	public void onCreate() {
		super.onCreate();
		// Keeps the CPU awake during setup; onStartCommand releases the lock through releaseLocks
		// once silent mode is applied.
		AlarmAlertWakeLock.acquireCpuWakeLock(this);
		pref=PreferenceManager.getDefaultSharedPreferences(this);
		// The helper receives the stored usage count; the value is then read again and written
		// back one higher with a synchronous commit.
		HomeUtilActivity.increamentCount(pref.getInt("usage", 0), pref);	
		int usedSoFar = pref.getInt("usage", 0);
		SharedPreferences.Editor e = pref.edit();
		e.putInt("usage", usedSoFar + 1);
		e.commit();
		// Registered once per instance and paired with the single unregister in onDestroy; the
		// notification's stop action sends this action.
		registerReceiver(stopServiceReceiver, new IntentFilter(
				getString(R.string.stop_service)));
		sendBroadcast(new Intent(
				getString(R.string.menu_invalidate_broadcastname)));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		((MyApp) getApplication()).setServiceRunning(true);
		// The schedule id comes from the start intent and defaults to -1 when absent;
		// START_REDELIVER_INTENT below makes a restarted service receive the same intent, so the
		// same schedule reloads.
		currSchedule = ((MyApp) getApplication()).getDb().getDetailsOfSchedules(
				intent.getIntExtra("schedule_id", -1));
		((MyApp) getApplication()).setRunningServiceID(currSchedule.getId());
		// Settings must be loaded first: the power options, the SMS watcher and the number lists
		// below all read currSettings.
		currSettings = ((MyApp) getApplication()).getDb().getDetailsOfSettings(
									currSchedule.getSettings_id());
		handleStartPowerOptions();
		setupSMSWatcher();
		arrBlockedNumbers = ((MyApp) getApplication())
				.getBlockedNumbersForGivenString(currSettings.getBlackList());
		arrWhitelistNumbers = ((MyApp) getApplication())
				.getWhiteListNumbersForGivenString(currSettings.getWhiteList());
		((MyApp) getApplication()).getDb().updateRunningStatusForSchedule(
				currSchedule.getId(), 1);
		// Only schedules whose enabled value is 1 get a stop alarm at their end time; for other
		// schedules no stop alarm is registered here.
		if (currSchedule.getEnabled() == 1) {
			Log.i(MyApp.LOG_NAME, "Scheduled true");
			registerStopAlarm();
		}
		// Start foreground with notification
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The same NOTIFICATION id is cancelled in onDestroy, so the two uses must match.
		startForeground(NOTIFICATION, getNewNotification());
		Intent i = new Intent(Widget.MY_WIDGET_UPDATE);
		i.putExtra("widget_status", true);
		sendBroadcast(i);
		// Registers bRec and the call-log observer, then sets silent; the settings and number
		// lists are already in place for bRec's first call.
		changeToSilent();
		releaseLocks();
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {

		// Takes the wake lock again so teardown, database writes and alarm setup can finish; it is
		// released just before super.onDestroy.
		AlarmAlertWakeLock.acquireCpuWakeLock(this);
		// Applies the stop-time power choices while currSettings still holds this run's settings.
		handleStopPowerOptions();
		((MyApp) getApplication()).removeStopAlarm(currSchedule.getId());
		sendBroadcast(new Intent(
				getString(R.string.menu_invalidate_broadcastname)));
		// unreigster receivers
		unregisterReceiver(stopServiceReceiver);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, which is why the flag is checked first.
		if (isSMSWatcherRegistered)
			unregisterReceiver(smsWatchReceiver);
		// Set the running service id to false
		((MyApp) getApplication()).setServiceRunning(false);
		((MyApp) getApplication()).setRunningServiceID(-1001);
		mNM.cancel(NOTIFICATION);

		// revoke all changes
		changeToNormal();
		((MyApp) getApplication()).getDb().updateRunningStatusForSchedule(
				currSchedule.getId(), 0);
		// Runs after the running status is cleared; it rereads the schedule, so edits made while
		// the service ran decide whether a repeat alarm is set.
		arrangeForNextAlarm();
		Intent i = new Intent(Widget.MY_WIDGET_UPDATE);
		i.putExtra("widget_status", false);
		sendBroadcast(i);
		releaseLocks();
		super.onDestroy();

	}

	/**
	 * Reloads the schedule by id, and does nothing if it was deleted (null). An enabled one-off
	 * schedule (repeats 0) is switched off in the database, an enabled repeating one goes to
	 * registerForAlarm for its next start, and disabled schedules are left alone.
	 */
	private void arrangeForNextAlarm() {
		// update the currSchedule
		currSchedule = ((MyApp) getApplication()).getDb()
				.getDetailsOfSchedules(currSchedule.getId());
		// prepare for next recurring schedule if needed
		if(currSchedule==null){
			return;
		}
		if (currSchedule.getEnabled() == 1) {
			if (currSchedule.getRepeats() == 0) // not a recurring schedule
			{
				// Make schedule inactive and update db
				((MyApp) getApplication()).getDb().updateEnabledStatusForSchedule(
						currSchedule.getId(), 0);
			} else {
				((MyApp) getApplication()).registerForAlarm(currSchedule,
				false);
			}
		}
	}

	/**
	 * Construct a single Notification for service
	 * 
	 * @return same
	 */
	private Notification getNewNotification() {
		// The stop action broadcasts stop_service; stopServiceReceiver catches it and calls
		// stopSelf. FLAG_UPDATE_CURRENT reuses one PendingIntent for this request code.
		Intent stopIntent = new Intent(getString(R.string.stop_service));
		PendingIntent stopService = PendingIntent.getBroadcast(this, 1111,
				stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		CharSequence textDesc,bigTextDesc;
		Intent penInt;
		TaskStackBuilder stackBuilder;
		// For any id other than -1, the text is the name plus the formatted time, and a tap opens
		// ScheduledEditActivity for that id on a synthetic parent back stack. For id -1, the text
		// is the name alone and a tap opens EntryActivity.
		if (currSchedule.getId() != -1) {
			// A schedule named "Quick Start", in any letter case, shows the localized quick-start
			// label instead of its stored name.
			if (currSchedule.getName().equalsIgnoreCase("Quick Start")){
				textDesc = getString(R.string.menu_quick_start)+"\n"+currSchedule.getFormattedTimeString();
				bigTextDesc = getString(R.string.menu_quick_start)+"\n"+currSchedule.getFormattedTimeString();
			}
			else{
				textDesc = currSchedule.getName()+"\n"+currSchedule.getFormattedTimeString();
				bigTextDesc = currSchedule.getName()+"\n"+currSchedule.getFormattedTimeString();
			}
			penInt = new Intent(this,
					ScheduledEditActivity.class);
			penInt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			penInt.putExtra("schedule_id", currSchedule.getId());
			// The stack builder object will contain an artificial back stack for
			// the
			// started Activity.
			// This ensures that navigating backward from the Activity leads out
			// of
			// your application to the Home screen.
			stackBuilder = TaskStackBuilder.create(this);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(ScheduledEditActivity.class);
			stackBuilder.addNextIntent(penInt);
			
		}
		else
		{
			if (currSchedule.getName().equalsIgnoreCase("Quick Start"))
				textDesc = getString(R.string.menu_quick_start);
			else
				textDesc = currSchedule.getName();
			if (currSchedule.getName().equalsIgnoreCase("Quick Start"))
				bigTextDesc = getString(R.string.menu_quick_start);
			else
				bigTextDesc = currSchedule.getName();
			 penInt = new Intent(this, EntryActivity.class);
			penInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			penInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(EntryActivity.class);
			stackBuilder.addNextIntent(penInt);
		}
			
		NotificationCompat.Builder mBuilder;
		mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_do_not_disturb_alt_white_48dp)
				.setContentTitle(getString(com.lib.R.string.app_name))
				.setContentText(textDesc).setOngoing(true)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(bigTextDesc)).addAction(R.drawable.av_stop,
						getString(R.string.stop), stopService);
		// Request code 0 with FLAG_UPDATE_CURRENT replaces the tap intent's extras each time a
		// notification is built, so the current schedule id is used.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		return mBuilder.build();
	}

	public class SilentServiceBinder extends Binder {
		public SilentService getService() {
			return SilentService.this;
		}
	}

	// =============== staff for schedule ====================================

	private BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts clear_connection before stopping; stopSelf leads to onDestroy, which
			// restores the ringer and applies the stop power options.
			sendBroadcast(new Intent(
					getString(R.string.broadcast_clear_connection)));
			stopSelf();
		}
	};

	// ==================================================================
	/**
	 * Declare the receiver
	 */
	private BroadcastReceiver bRec = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// RINGING decides whether this call may ring, OFFHOOK marks it answered, and the final
			// branch (IDLE) handles the auto-reply and the return to silent.
			if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
					.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {

				// if incoming but not answered intent
				callAttendedOrNotFlag = false;
				// Kept in a field because the auto-reply is sent later, from the IDLE broadcast.
				currentPhoneNumber = intent.getStringExtra("incoming_number");
				// check for settings like enabled and silent limit
				if (currSettings.getUnKnownSilent() == 1) {
					Log.i(MyApp.LOG_NAME, "Unknown number");
					// With the unknown-silent setting on, a caller missing from contacts keeps the
					// phone silent and skips the whitelist and limit checks.
					if (isUnknownNumber(currentPhoneNumber)) {
						return;
					}
				}
				// The blacklist is checked first, so a number on both lists stays silent. A
				// whitelisted caller gets the normal ringer until IDLE sets silent again.
				if (isBlacklistNumber(currentPhoneNumber)) {
					return;
				} else if (isWhitelistNumber(currentPhoneNumber)) {
					quickChangeToNormal();
					return;
				}
				// The missed-call count is looked up by the exact incoming number string. Example:
				// with a limit of 3 and three missed calls counted, 3 >= 3, so this call rings;
				// with two counted, it stays silent.
				if (currSettings.getIsSilentLimit() != 0) {
					Integer temp = mcco.getMissedCallsSoFar().get(
							currentPhoneNumber);
					int missCall = (temp != null) ? temp.intValue() : 0;
					if (missCall >= currSettings.getSilentLimit())
						quickChangeToNormal();
				}

			} else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE)
					.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				// The IDLE that follows an answered call sends no auto-reply.
				callAttendedOrNotFlag = true;
				return;
			} else {
				// IDLE case and callAttendedOrNotFlag can be true or false

				// go back to silent if call was unattended or attended without
				// phonecall capture
				if (!callAttendedOrNotFlag) {
					// An unanswered call with auto-reply on sends the reply text once per number
					// during this run; with the known-callers-only option on, numbers missing from
					// contacts are skipped.
					if (currSettings.getSendSms() == 1) {
						if (currSettings.getSendSmsToKnCalls() == 1) {
							if (isUnknownNumber(currentPhoneNumber)
									|| smsAlreadySentListForCalls
											.contains(currentPhoneNumber)) {
								// DO NOTHING
							} else {
								sendSMS(currentPhoneNumber,
										currSettings.getSmsText());
								smsAlreadySentListForCalls
										.add(currentPhoneNumber);
							}
						} else {
							if (smsAlreadySentListForCalls
									.contains(currentPhoneNumber)) {
								// DO NOTHING
							} else {
								sendSMS(currentPhoneNumber,
										currSettings.getSmsText());
								smsAlreadySentListForCalls
										.add(currentPhoneNumber);
							}
						}

					}
				}
				// Every IDLE resets the flag and sets silent, which also undoes any normal ringer
				// chosen during RINGING.
				callAttendedOrNotFlag = false;
				quickChangeToSilent();
				return;
			}
		}
	};

	/**
	 * Shows the send result of an auto-reply SMS and unregisters itself
	 */
	private BroadcastReceiver brcSent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Shows a toast for the listed send results; other result codes show nothing.
			switch (getResultCode()) {

			case Activity.RESULT_OK:
				Toast.makeText(SilentService.this.getBaseContext(), "SMS sent",
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(SilentService.this.getBaseContext(),
						"Generic failure", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(SilentService.this.getBaseContext(),
						"No service", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(SilentService.this.getBaseContext(), "Null PDU",
						Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Toast.makeText(SilentService.this.getBaseContext(), "Radio off",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Unregisters after the first result, so sendSMS registers it again before each send.
			getApplication().unregisterReceiver(brcSent);
		}

	};

	/**
	 * Delivery counterpart of brcSent: shows a toast for the delivery result and unregisters
	 * itself after the first report.
	 */
	private BroadcastReceiver brcDeli = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			switch (getResultCode()) {

			case Activity.RESULT_OK:
				Toast.makeText(SilentService.this.getBaseContext(),
						"SMS delivered", Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_CANCELED:
				Toast.makeText(SilentService.this.getBaseContext(),
						"SMS not delivered", Toast.LENGTH_SHORT).show();
				break;
			}
			getApplication().unregisterReceiver(brcDeli);
		}

	};

	/**
	 * smsWatchReceiver and the other two receiver are not same
	 */
	private BroadcastReceiver smsWatchReceiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {

			// Get the data (SMS data) bound to intent
			Bundle bundle = intent.getExtras();

			// A null extras bundle is ignored; otherwise each PDU in "pdus" becomes its own
			// SmsMessage and is handled separately, and the reply list stops a second reply to the
			// same sender.
			if (bundle != null) {
				// Retrieve the SMS Messages received
				Object[] pdus = (Object[]) bundle.get("pdus");

				// For every SMS message received
				for (int i = 0; i < pdus.length; i++) {
					// Convert Object array
					SmsMessage SMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

					// Sender's phone number
					String sender = SMessage.getOriginatingAddress();

					if (sender != null) {
						// The SMS auto-reply follows the same once-per-number rule as calls, using
						// its own list and text; with the known-senders-only option on, numbers
						// missing from contacts are skipped.
						if (currSettings.getIsAutoSMS() == 1) {
							if (currSettings.getSendSmsToKnSMS() == 1) {
								if (isUnknownNumber(sender)
										|| smsAlreadySentListForSMSs
												.contains(sender)) {
									// DO NOTHING
								} else {
									sendSMS(sender,
											currSettings.getAutoSMSText());
									smsAlreadySentListForSMSs.add(sender);
								}
							} else {
								if (smsAlreadySentListForSMSs.contains(sender)) {
									// DO NOTHING
								} else {
									sendSMS(sender,
											currSettings.getAutoSMSText());
									smsAlreadySentListForSMSs.add(sender);
								}
							}
						}
						// With whitelist-by-SMS on, a matching sender turns the ringer normal and
						// requests transient focus on the notification stream; the listener sets
						// silent again and abandons focus when AUDIOFOCUS_GAIN arrives.
						if (currSettings.getWhitelist_sms() == 1)
							for (final String num : arrWhitelistNumbers) {
								if (PhoneNumberUtils.compare(num, sender)) {
									quickChangeToNormal();
									final AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
									int result = manager
											.requestAudioFocus(
													new AudioManager.OnAudioFocusChangeListener() {

														@Override
														public void onAudioFocusChange(
																int focusChange) {
															Log.i("AUDIO FOCUS CHANGE",
																	focusChange
																			+ "");
															if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
																quickChangeToSilent();
																manager.abandonAudioFocus(this);
															}
														}
													},
													AudioManager.STREAM_NOTIFICATION,
													AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
									Log.i("AUDIO FOCUS GAIN STATUS", result
											+ "");
								}
							}

					} 
						
				}
			}
		}
	};

	// ================= Helpers ===========================================

	/**
	 * A fast way to switch back to silent mode, e.g. once a call has ended
	 */
	private void quickChangeToSilent() {
		// set to silent
		AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
		// Only the ringer mode changes; unlike changeToSilent, receivers and the observer are left
		// as they are.
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/**
	 * A fast way to change back from silent mode to normal mode when a verified
	 * phone no. calls during silent
	 */
	private void quickChangeToNormal() {
		// set to normal
		((AudioManager) getSystemService(AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	/**
	 * change back to silent mode
	 */
	public void changeToSilent() {
		// Register to get the call and Missed call details
		getApplication().registerReceiver(bRec,
				new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// A new observer is created on each call and stored in mcco, which changeToNormal
		// unregisters; bRec reads its missed-call counts.
		mcco = new MissedCallsContentObserver(getApplication());
		getApplication()
				.getContentResolver()
				.registerContentObserver(CallLog.Calls.CONTENT_URI, true, mcco);

		// set to silent
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/**
	 * Change to normal mode
	 */
	public void changeToNormal() {
		// Revoke silent mode and UNregister the receivers
		getApplication().unregisterReceiver(bRec);
		// Both unregisters pair with changeToSilent's registrations, because unregisterReceiver
		// throws IllegalArgumentException if bRec was never registered.
		getApplication().getContentResolver().unregisterContentObserver(mcco);
		// set to normal
		((AudioManager) getSystemService(AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	/**
	 * Returns true at the first entry that PhoneNumberUtils.compare treats as the same number,
	 * which tolerates formatting differences; an empty list gives false.
	 */
	private boolean isWhitelistNumber(String number) {
		boolean result = false;
		for (String num : arrWhitelistNumbers) {
			if (PhoneNumberUtils.compare(num, number)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Same matching rule as isWhitelistNumber, applied to the blocked list.
	 */
	private boolean isBlacklistNumber(String number) {
		boolean result = false;
		for (String num : arrBlockedNumbers) {
			if (PhoneNumberUtils.compare(num, number)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Appends the promo text on a new line when the helper returns one, registers the sent and
	 * delivered receivers, then sends the message split into parts.
	 */
	private void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		String promoText=getPromoMessageInSMS();
		if(promoText!=null){
			message += System.getProperty("line.separator")+ promoText;
		}
		// Both PendingIntents use request code 0 and an action-only intent, so every send reuses
		// the same PendingIntent for each action.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent(DELIVERED), 0);
		// ---when the SMS has been sent---
		getApplication().registerReceiver(brcSent, new IntentFilter(SENT));
		// ---when the SMS has been delivered---
		getApplication().registerReceiver(brcDeli, new IntentFilter(DELIVERED));
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> arrMessages;
		List<PendingIntent> arrPiSent, arrPiDeli;
		try {
			arrMessages = sms.divideMessage(message);
			// sendMultipartTextMessage takes one PendingIntent per part; nCopies repeats the same
			// one, so a 3-part message gets three references to sentPI.
			arrPiSent = Collections.nCopies(arrMessages.size(), sentPI);
			arrPiDeli = Collections.nCopies(arrMessages.size(), deliveredPI);
			sms.sendMultipartTextMessage(phoneNumber, null, arrMessages,
					new ArrayList<PendingIntent>(arrPiSent),
					new ArrayList<PendingIntent>(arrPiDeli));
		} catch (Exception e) {
			// Any exception from splitting or sending is logged and not rethrown.
			Log.i(MyApp.LOG_NAME, "Couldn't send SMS to number "
					+ phoneNumber);
		}

	}

	private boolean isUnknownNumber(String number) {
		// Any matching contact row means the number is known; a null cursor or no rows counts as
		// unknown, and the cursor is closed on both paths.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		Cursor cursor = getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return false;
		}
		if (cursor != null) {
			cursor.close();
		}

		return true;
	}

	/*
	 * ========================= Schedule stuff ==================================
	 */

	public void resetData() {
		// Rereads the schedule and its settings for the current id and rebuilds both number lists.
		// It then reapplies the start power options and registers or unregisters the SMS watcher
		// to match; the ringer, stop alarm and notification are not touched.
		currSchedule = ((MyApp) getApplication()).getDb()
				.getDetailsOfSchedules(currSchedule.getId());
		currSettings = ((MyApp) getApplication()).getDb().getDetailsOfSettings(
									currSchedule.getSettings_id());
		arrBlockedNumbers = ((MyApp) getApplication())
				.getBlockedNumbersForGivenString(currSettings.getBlackList());
		arrWhitelistNumbers = ((MyApp) getApplication())
				.getWhiteListNumbersForGivenString(currSettings.getWhiteList());
		handleStartPowerOptions();
		setupSMSWatcher();
	}

	private void setupSMSWatcher() {
		// The watcher is needed if either SMS auto-reply or whitelist-by-SMS is on; the permission
		// argument limits delivery to broadcasters holding BROADCAST_SMS.
		if (currSettings.getIsAutoSMS() == 1
				|| currSettings.getWhitelist_sms() == 1) {
			if (!isSMSWatcherRegistered) {
				registerReceiver(smsWatchReceiver, new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED"),
						android.Manifest.permission.BROADCAST_SMS, null);
				isSMSWatcherRegistered = true;
			}
		} else {
			if (isSMSWatcherRegistered) {
				unregisterReceiver(smsWatchReceiver);
				isSMSWatcherRegistered = false;
			}
		}
	}

	// ============================ Some variables ===========================
	private NotificationManager mNM;
	private int NOTIFICATION = 16666;

	// schedule the stop alarm
	public void registerStopAlarm() {
		// The end time is the second comma-separated field of the schedule time, written
		// hour:minute; the current time moves forward to the next occurrence of that hour, then
		// the minute is set and the seconds are zeroed.
		String time = currSchedule.getScheduleTime();
		Calendar updateTime = Calendar.getInstance();
		// update the current time with the times which are set
		int tohour = Integer.parseInt(time.split(",")[1].split(":")[0]);
		int tomin = Integer.parseInt(time.split(",")[1].split(":")[1]);
		// Examples: at 14:30 with an end of 16:15, 2 hours are added and minute 15 gives 16:15
		// today. At 16:40 with an end of 16:10, 24-16+16 = 24 hours are added, giving 16:10
		// tomorrow. At 20:05 with an end of 06:00, 24-20+6 = 10 hours give 06:00 tomorrow.
		if (updateTime.get(Calendar.HOUR_OF_DAY) < tohour) {
			updateTime.add(Calendar.HOUR_OF_DAY,
					tohour - updateTime.get(Calendar.HOUR_OF_DAY));

		} else if (updateTime.get(Calendar.HOUR_OF_DAY) == tohour) {
			// check for min and sec
			if (updateTime.get(Calendar.MINUTE) > tomin) {
				updateTime.add(Calendar.HOUR_OF_DAY, 24
						- updateTime.get(Calendar.HOUR_OF_DAY) + tohour);
			}
		} else {
			updateTime.add(Calendar.HOUR_OF_DAY, 24
					- updateTime.get(Calendar.HOUR_OF_DAY) + tohour);
		}

		// Move it to precisely 0 sec to match the expected time
		updateTime.set(Calendar.MINUTE, tomin);
		updateTime.set(Calendar.SECOND, 0);

		Intent broadcast = new Intent(this, AlarmStopReeiver.class);
		// The request code is the schedule id, and FLAG_CANCEL_CURRENT replaces any earlier stop
		// alarm for it; onDestroy passes the same id to removeStopAlarm.
		PendingIntent recurringSchedule = PendingIntent.getBroadcast(this,
				currSchedule.getId(), broadcast, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(),
				recurringSchedule);
		Log.i(MyApp.LOG_NAME, "Stop alarm at"
				+ updateTime.getTime().toString());
	}

	private void releaseLocks() {
		AlarmAlertWakeLock.releaseCpuLock();
	}

	/*
	 * ==================================================================
	 * ==================
	 * 
	 * Bluetooth, wifi and data connection controls
	 */

	private void handleStartPowerOptions() {
		// Runs only when the start power-options switch is 1; for Bluetooth, Wi-Fi and mobile data
		// each, 1 turns it on, 2 turns it off, and any other value leaves it unchanged.
		if (currSettings.getStart_is_po() == 1) {
			// logic for bt

			int bt = currSettings.getStart_bt();
			switch (bt) {
			case 1:
				/* ENABLED */UtilityMethods.setBluetoothEnabled(this,
						true);
				break;
			case 2:
				/* DISABLED */UtilityMethods.setBluetoothEnabled(this,
						false);
				break;
			default:
				break;
			}

			// logic for wifi
			int wifi = currSettings.getStart_wifi();
			switch (wifi) {
			case 1:
				/* ENABLED */UtilityMethods.setWifiEnabled(this, true);
				break;
			case 2:
				/* DISABLED */UtilityMethods.setWifiEnabled(this,
						false);
				break;
			default:
				break;
			}

			// Logic for mobile data
			int data = currSettings.getStart_data();
			switch (data) {
			case 1:
				/* ENABLED */UtilityMethods.setMobileDataEnabled(this,
						true);
				break;
			case 2:
				/* DISABLED */UtilityMethods.setMobileDataEnabled(this,
						false);
				break;
			default:
				break;
			}
		}
	}

	private void handleStopPowerOptions() {
		// Mirrors handleStartPowerOptions with the stop-time values, called from onDestroy with
		// the same rule: 1 on, 2 off, anything else unchanged.
		if (currSettings.getStop_is_po() == 1) {
			// logic for bt

			int bt = currSettings.getStop_bt();
			switch (bt) {
			case 1:
				/* ENABLED */UtilityMethods.setBluetoothEnabled(this,
						true);
				break;
			case 2:
				/* DISABLED */UtilityMethods.setBluetoothEnabled(this,
						false);
				break;
			default:
				break;
			}

			// logic for wifi
			int wifi = currSettings.getStop_wifi();
			switch (wifi) {
			case 1:
				/* ENABLED */UtilityMethods.setWifiEnabled(this, true);
				break;
			case 2:
				/* DISABLED */UtilityMethods.setWifiEnabled(this,
						false);
				break;
			default:
				break;
			}

			// Logic for mobile data
			int data = currSettings.getStop_data();
			switch (data) {
			case 1:
				/* ENABLED */UtilityMethods.setMobileDataEnabled(this,
						true);
				break;
			case 2:
				/* DISABLED */UtilityMethods.setMobileDataEnabled(this,
						false);
				break;
			default:
				break;
			}
		}
	}
}
