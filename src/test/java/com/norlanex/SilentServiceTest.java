/*
 * Runs SilentService end to end against the app database: each test stores a settings profile,
 * links a schedule to it, starts the service with that schedule's id, then sends phone-state and
 * SMS broadcasts and reads back the ringer mode and the SMS replies sent through SmsManager. setUp
 * fills HostPhoneProvider with three contacts (Ann 555, Bob 666, Cara 777) and registers an ISms
 * binder so SmsManager calls succeed. The shared profile puts Ann on the white list and Bob on the
 * black list, with the reply text Busy. Every broadcast is followed by draining the main looper so
 * the service's receivers have run before any assertion, and replyTo consumes the last send so
 * each check sees only messages sent since the previous one.
 */
package com.norlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.dorranex.app.MyApp;
import com.dto.ScheduleDTO;
import com.dto.SettingsDTO;
import com.zennorex.silentmode.HostPhoneProvider;
import com.zennorex.silentmode.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SilentServiceTest {

	private MyApp app;
	private AudioManager audio;
	private ShadowSmsManager sms;

	@Before
	public void setUp() {
		app = (MyApp) RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(AudioManager.class);
		// The shadow records the latest multipart send, which replyTo reads and then clears.
		sms = shadowOf(SmsManager.getDefault());
		HostPhoneProvider.install();
		HostPhoneProvider.contacts.add(new String[] { "Ann", "555" });
		HostPhoneProvider.contacts.add(new String[] { "Bob", "666" });
		HostPhoneProvider.contacts.add(new String[] { "Cara", "777" });
		// Granted for the SMS_RECEIVED broadcasts the tests send themselves.
		shadowOf(app).grantPermissions(android.Manifest.permission.BROADCAST_SMS);
		// the phone's SMS service, which SmsManager asks for its subscription
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ISms.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Answers asBinder with a new Binder, int-returning calls with 0, boolean
						// ones with false and all others with null, so every SmsManager call into
						// the service gets a default answer.
						return method.getName().equals("asBinder") ? new Binder()
								: method.getReturnType() == int.class ? 0
								: method.getReturnType() == boolean.class ? false : null;
					}
				}));
		ShadowServiceManager.setServiceAvailability("isms", true);
	}

	private static SettingsDTO profile() {
		SettingsDTO s = SettingsDTO.newInstance(RuntimeEnvironment.getApplication());
		// Entries are name###number: the tests below expect Ann's 555 to ring and Bob's 666 to
		// stay silent.
		s.setWhiteList("Ann###555");
		s.setBlackList("Bob###666");
		s.setSmsText("Busy");
		// Replies to calls are switched on here, and the tests that check replies rely on it.
		s.setSendSms(1);
		return s;
	}

	private ServiceController<SilentService> runOn(SettingsDTO settings) {
		ScheduleDTO s = ScheduleDTO.newInstance(app);
		// The settings row is inserted first because the schedule stores its id; the schedule id
		// then reaches the service through the schedule_id extra.
		s.setSettings_id(app.getDb().insertSettings(settings));
		int id = app.getDb().insertSchedule(s);
		// Creates the service and delivers one start command with start id 1; the controller is
		// returned so a test can destroy the service later.
		return Robolectric.buildService(SilentService.class, new Intent().putExtra("schedule_id", id)).create()
				.startCommand(0, 1);
	}

	private void phone(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number));
		// Broadcast receivers run on the main looper, so it is drained before the caller reads any
		// state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String replyTo(String number) {
		ShadowSmsManager.TextMultipartParams last = sms.getLastSentMultipartTextMessageParams();
		// Cleared after reading, so a later null really means no new message was sent.
		sms.clearLastSentMultipartTextMessageParams();
		if (last == null) {
			return null;
		}
		assertEquals(number, last.getDestinationAddress());
		// The multipart parts are joined back into the full text before it is compared.
		return String.join("", last.getParts());
	}

	private void unansweredCall(String number) {
		phone(TelephonyManager.EXTRA_STATE_RINGING, number);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	@Test
	public void callsWhileSilent() {
		SettingsDTO s = profile();
		s.setUnKnownSilent(1);
		runOn(s);
		String note = System.getProperty("line.separator") + app.getString(R.string.note_this_is_auto_generated_msg);

		// Ann is white-listed: ringing restores the normal ringer, idle brings silence back and
		// the missed call gets the Busy reply; a second missed call from 555 is expected to get no
		// reply.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "555");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals("Busy" + note, replyTo("555"));
		unansweredCall("555");
		assertNull(replyTo("555"));

		// Bob from the black list and the unknown 999 both stay silent because unknown-caller
		// silence is on; 999 gets no reply with this profile, unlike in the unknown-caller test
		// below.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "666");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		phone(TelephonyManager.EXTRA_STATE_RINGING, "999");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(replyTo("999"));

		// Ringing, off hook, then idle is an answered call, and the known caller Cara gets no
		// reply.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "777");
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(replyTo("777"));
	}

	@Test
	public void silentLimitLetsARepeatedCallerRing() {
		SettingsDTO s = profile();
		s.setIsSilentLimit(1);
		// Silent limit 2: the two missed calls from 777 reach it and 777 is expected to ring,
		// while 888 with one missed call stays silent.
		s.setSilentLimit(2);
		runOn(s);
		HostPhoneProvider.missedCalls.add("777");
		HostPhoneProvider.missedCalls.add("777");
		HostPhoneProvider.missedCalls.add("888");
		// The change notice on the call-log URI, with the looper drained, lets the service see the
		// three missed calls before any call comes in.
		app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();

		phone(TelephonyManager.EXTRA_STATE_RINGING, "888");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		phone(TelephonyManager.EXTRA_STATE_RINGING, "777");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void unknownCallersGetARepliesUnlessKnownOnly() {
		SettingsDTO s = profile();
		// Set to 0, the unknown 999 is expected to get a reply that starts with Busy and has the
		// note after it.
		s.setSendSmsToKnCalls(0);
		runOn(s);
		unansweredCall("999");
		assertEquals(0, replyTo("999").indexOf("Busy"));
	}

	private void sms(String from, String text) {
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { deliverPdu(from, text) }));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void smsWhileSilent() {
		SettingsDTO s = profile();
		// With auto SMS on and the text Driving, the first SMS from Cara is answered, a second is
		// not, and the unknown 999 gets nothing; an SMS from the white-listed Ann then restores
		// the normal ringer.
		s.setIsAutoSMS(1);
		s.setAutoSMSText("Driving");
		runOn(s);

		sms("777", "hello");
		assertEquals(0, replyTo("777").indexOf("Driving"));
		sms("777", "again");
		assertNull(replyTo("777"));
		sms("999", "who");
		assertNull(replyTo("999"));

		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		sms("555", "urgent");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void powerOptionsSwitchMobileDataByItsOwnValue() throws Exception {
		final ArrayList<Boolean> dataSwitched = new ArrayList<Boolean>();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		// Replaces ConnectivityManager's private mService by reflection with a proxy that also
		// implements MobileData, so a setMobileDataEnabled call on the service is recorded here
		// while every other call returns null.
		Field service = ConnectivityManager.class.getDeclaredField("mService");
		service.setAccessible(true);
		service.set(cm, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MobileData.class, service.getType() }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("setMobileDataEnabled")) {
							dataSwitched.add((Boolean) args[0]);
						}
						return null;
					}
				}));
		SettingsDTO s = profile();
		// Power options are on at both start and stop, with data values 1 and 2: the test expects
		// data switched on when the service starts and off when destroy stops it, in that order.
		s.setStart_is_po(1);
		s.setStart_data(1);
		s.setStop_is_po(1);
		s.setStop_data(2);
		runOn(s).destroy();
		assertEquals(2, dataSwitched.size());
		assertEquals(true, dataSwitched.get(0));
		assertEquals(false, dataSwitched.get(1));
	}

	/** An SMS-DELIVER pdu (3GPP 23.040) from a number, with 7-bit text. */
	private static byte[] deliverPdu(String from, String text) {
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		// This length counts digits, while the digits below are packed two to a byte.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two per byte, the first in the low nibble, and an odd count fills the
		// last high nibble with F; for 555 that gives 0x55 and then 0xF5.
		for (int i = 0; i < from.length(); i += 2) {
			int lo = from.charAt(i) - '0';
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(hi << 4 | lo);
		}
		pdu.write(0x00);
		pdu.write(0x00);
		for (int i = 0; i < 7; i++) {
			pdu.write(i == 0 ? 0x62 : 0x10);
		}
		// This length counts characters, not the packed bytes that follow.
		pdu.write(text.length());
		int acc = 0;
		int bits = 0;
		for (char c : text.toCharArray()) {
			// Each character's low 7 bits are placed above the bits already held, and every full
			// byte is written low byte first; for hi, h (0x68) fills 7 bits, i (0x69) adds 7 more
			// making 0x34E8, then 0xE8 is written and 6 bits stay.
			acc |= (c & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xFF);
				acc >>= 8;
				bits -= 8;
			}
		}
		// The bits left over from the last character go out in one final, partly filled byte; for
		// hi that is 0x34.
		if (bits > 0) {
			pdu.write(acc & 0xFF);
		}
		return pdu.toByteArray();
	}
}
