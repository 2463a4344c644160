/*
 * Static helpers, each taking a Context, that toggle radios (mobile data, Bluetooth, Wi-Fi), start
 * send, share and market-view intents, convert dp to pixels, show dialogs, and record in
 * SharedPreferences whether the current version name has been seen. The methods share no state,
 * and each call acts at once through platform services or startActivity. The Buy button in
 * showAlertIfProFeature calls buyProVersion.
 */
package com.evnodor;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class UtilityMethods {
	/**
	 * Reaches the setMobileDataEnabled(boolean) method by reflection: it reads the private
	 * mService field of the ConnectivityManager and invokes the method on the object stored there.
	 * Below API level 9 it does nothing. Any lookup or invocation exception is caught and only
	 * printed, so the caller gets no signal that the change did not happen.
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				final ConnectivityManager conman = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final Class conmanClass = Class.forName(conman.getClass()
						.getName());
				final Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");
				// mService is not public, so without setAccessible the get call throws
				// IllegalAccessException, which the catch below would swallow.
				iConnectivityManagerField.setAccessible(true);
				final Object iConnectivityManager = iConnectivityManagerField
						.get(conman);
				final Class iConnectivityManagerClass = Class
						.forName(iConnectivityManager.getClass().getName());
				final Method setMobileDataEnabledMethod = iConnectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);

				setMobileDataEnabledMethod.invoke(iConnectivityManager,
						enabled);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setBluetoothEnabled(Context context, boolean enabled) {
		// The context argument is not used here; the default adapter is enabled or disabled
		// directly.
		if (enabled == true)
			BluetoothAdapter.getDefaultAdapter().enable();
		else
			BluetoothAdapter.getDefaultAdapter().disable();

	}

	public static void setWifiEnabled(Context context, boolean enabled) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(enabled);
	}

	public static void openGmailAppForComposing(Context context, String[] to,
			String subject, String content) {
		final Intent intentShare = new Intent(Intent.ACTION_SEND);
		intentShare.setType("text/plain");
		intentShare.putExtra(Intent.EXTRA_EMAIL, to);
		intentShare.putExtra(Intent.EXTRA_SUBJECT, subject);

		ResolveInfo bestResolver = null;

		final List<ResolveInfo> listResolvers = context.getPackageManager()
				.queryIntentActivities(intentShare, 0);

		// A resolver matches when its package name ends in gm or its activity name contains gmail.
		// The last match in the list wins. With no match, the intent stays implicit and the system
		// picks the handler.
		for (ResolveInfo info : listResolvers) {
			if (info.activityInfo.packageName.endsWith("gm")
					|| info.activityInfo.name.contains("gmail")) {
				bestResolver = info;
			}
		}

		if (bestResolver != null)
			intentShare.setClassName(bestResolver.activityInfo.packageName,
					bestResolver.activityInfo.name);
		intentShare.putExtra(Intent.EXTRA_TEXT, content);

		context.startActivity(intentShare);
	}

	public static int getExactPixelsForDPPixel(Context con, int dp) {

		final float scale = con.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 5 dp at density
		// 1.5 gives 7.5 + 0.5 = 8.0, which becomes 8, while 3 dp at density 2.75 gives 8.25 + 0.5
		// = 8.75, which becomes 8.
		return (int) (dp * scale + 0.5f);

	}

	public static boolean isNetworkAvailable(Context con) {
		ConnectivityManager connectivityManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// This only checks that an active network entry exists; its connection state is not
		// examined.
		return activeNetworkInfo != null;
	}

	public static void shareContent(Context context, String content) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, content);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}

	public static void buyProVersion(Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The target id is this app's package name with pro appended and no separator, so
		// com.example.app becomes com.example.apppro.
		i.setData(Uri.parse("market://details?id=" + context.getPackageName()
				+ "pro"));
		context.startActivity(i);

	}

	public static void rateTheApp(Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(i);

	}

	public static void showAlertWithFileContent(Context context, String filename,
			String alertTitle) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle(alertTitle);

		// Starting empty means a failed asset read still shows the dialog, with a blank WebView;
		// the exception is only printed.
		String content ="" ;
		try {
			InputStream io = context.getResources().getAssets()
					.open(filename);
			BufferedInputStream buffIO = new BufferedInputStream(io);
			// Sizes the buffer from available() and fills it with a single read call.
			byte[] b = new byte[buffIO.available()];
			buffIO.read(b);
			content = new String(b);
			io.close();
		} catch (Exception e) {
			System.err.println(e);
		}

		WebView web = new WebView(context);
		web.loadData(content, "text/html", "UTF-8");
		build.setView(web);

		build.setPositiveButton("Ok", null);
		build.show();
	}
	
	
	/**
	 * Returns a buffered stream over the named asset, or null when opening fails. The caller is
	 * responsible for closing the stream.
	 */
	public static  InputStream getInputStreamForAsset(String file,Context con) {
		AssetManager assManager = con.getAssets();
		InputStream is = null;
		try {
			is = assManager.open(file);
			 is= new BufferedInputStream(is);

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return is;
	}

	public static boolean isNewVersionUpdated(
			SharedPreferences pref, Context context) {
		// If the package lookup fails, the key stays "-" and that key is used for the check below.
		String versionName = "-";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Each version name is its own boolean key, defaulting to true. The first call for a
		// version flips the key to false and returns true, and every later call returns false. For
		// example, the first check on 2.0 returns true, the second returns false, and after moving
		// to 2.1 the check returns true once again.
		if (pref.getBoolean(versionName, true) == true) {
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean(versionName, false);
			e.commit();
			return true;
		} else
			return false;
	}

	public static void showAlertIfProFeature(final Context context) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle("Pro feature");
		build.setMessage("This feature is only available in Pro Version.");

		build.setPositiveButton("Buy", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// context is declared final so the anonymous listener can capture it.
				buyProVersion(context);

			}
		});

		build.setNegativeButton("Later", null);
		build.show();

	}

}
