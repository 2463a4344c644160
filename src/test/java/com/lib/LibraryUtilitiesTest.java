/*
 * Exercises the library's static helpers against Robolectric's system services: CPU wake locks
 * from two packages, the Wi-Fi and Bluetooth switches, the intents for sharing, rating, buying and
 * mailing, the network check, an asset-backed alert, the first-run version flag and the ad banner
 * listener. Each helper is checked only through what it leaves in a shadow, such as the latest
 * wake lock, the next started activity or the latest alert dialog. Reads of a latest value
 * therefore follow their call at once, before another call replaces that value.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.evnodor.UtilityMethods;
import com.google.android.gms.ads.AdView;
import com.util.baseactivities.MyAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilitiesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bothWakeLocksAreHeldUntilReleased() {
		// ShadowPowerManager exposes only the most recent lock, so it is fetched right after the
		// acquire.
		com.util.alert.AlarmAlertWakeLock.acquireCpuWakeLock(app);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		com.util.alert.AlarmAlertWakeLock.releaseCpuLock(app);
		assertFalse(lock.isHeld());

		com.norlanex.AlarmAlertWakeLock.acquireCpuWakeLock(app);
		// Two acquires, then one release without a context; the latest lock is still expected to
		// end up not held.
		com.norlanex.AlarmAlertWakeLock.acquireCpuWakeLock(app);
		lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		com.norlanex.AlarmAlertWakeLock.releaseCpuLock();
		assertFalse(lock.isHeld());
	}

	@Test
	public void wifiAndBluetoothToggles() {
		// Each switch is checked in both directions, so a helper that ignored its flag would fail
		// one half of the pair.
		UtilityMethods.setWifiEnabled(app, false);
		assertFalse(((WifiManager) app.getSystemService(WifiManager.class)).isWifiEnabled());
		UtilityMethods.setWifiEnabled(app, true);
		assertTrue(((WifiManager) app.getSystemService(WifiManager.class)).isWifiEnabled());
		UtilityMethods.setBluetoothEnabled(app, true);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		UtilityMethods.setBluetoothEnabled(app, false);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void shareRateProAndMailIntents() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UtilityMethods.shareContent(activity, "hi");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("hi", share.getStringExtra(Intent.EXTRA_TEXT));
		UtilityMethods.rateTheApp(activity);
		// The rate link uses the running package name; the pro link appends pro to it with no
		// separator.
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		UtilityMethods.buyProVersion(activity);
		assertEquals("market://details?id=" + activity.getPackageName() + "pro", shadowOf(activity).getNextStartedActivity().getDataString());

		// Registers an activity in the Gmail package that accepts SEND of text/plain, so
		// openGmailAppForComposing has a match to resolve; the started intent is then expected to
		// target that package and carry the body as EXTRA_TEXT.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.android.gm", "Compose"));
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.google.android.gm", "Compose"),
				new android.content.IntentFilter(Intent.ACTION_SEND, "text/plain"));
		UtilityMethods.openGmailAppForComposing(activity, new String[] { "a@b.c" }, "Subject", "Body");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void networkCheckAssetDialogAndVersionCheck() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		assertTrue(UtilityMethods.isNetworkAvailable(app));
		// Clearing the active network info is how the test makes isNetworkAvailable see no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(UtilityMethods.isNetworkAvailable(app));

		// whatsnew.txt has to be among the test assets, since both the dialog and the stream
		// lookup read it.
		UtilityMethods.showAlertWithFileContent(app, "whatsnew.txt", "News");
		assertEquals("News", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNotNull(UtilityMethods.getInputStreamForAsset("whatsnew.txt", app));

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		// Preferences are cleared so the first call finds no stored version and returns true; the
		// second call returning false shows that the first one recorded the current version.
		pref.edit().clear().commit();
		assertTrue(UtilityMethods.isNewVersionUpdated(pref, app));
		assertFalse(UtilityMethods.isNewVersionUpdated(pref, app));
	}

	@Test
	public void adListenerShowsTheBannerOnceLoaded() {
		AdView banner = new AdView(app);
		// The banner starts hidden so onAdLoaded can be seen to make it visible.
		banner.setVisibility(View.GONE);
		MyAdListener listener = new MyAdListener("Home", app, banner);
		listener.onAdLoaded();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Nothing is asserted after this call, so it only has to complete without throwing.
		listener.onAdLeftApplication();
	}
}
