/*
 * Home screen that shows HomeFragment in the content area and offers a quick-start menu item that
 * starts or stops SilentService. The item's state comes from MyApp. A running service whose
 * running ID is -1 is the run this item toggles, and the item gets the stop icon. A service
 * running for any other ID removes the item. A broadcast named by menu_invalidate_broadcastname
 * invalidates the menu, so onPrepareOptionsMenu applies these rules again.
 */
package com.zennorex.silentmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.norlanex.SilentService;
import com.dorranex.app.MyApp;

public class EntryActivity extends DNDHomeUtilActivity {

	private MyApp app;

	private BroadcastReceiver menuInvalidatereceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ActivityCompat.invalidateOptionsMenu(EntryActivity.this);
		}
	};

	public EntryActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The extra is added before super.onCreate, so it is already on the intent when the base
		// activity sets itself up.
		getIntent().putExtra("slidinglist", SlidingListFragment.class.getName());

		super.onCreate(savedInstanceState);

		app = (MyApp) getApplication();

		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity.
		registerReceiver(menuInvalidatereceiver, new IntentFilter(getString(R.string.menu_invalidate_broadcastname)));

		setupHomeFragment();
	}

	private void setupHomeFragment() {

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		HomeFragment mFrag = new HomeFragment();
		t.replace(R.id.content, mFrag);
		t.commit();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(menuInvalidatereceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.entry, menu);

		if (app.isServiceRunning()) {

			// ID -1 marks the quick-start run handled in onOptionsItemSelected; any other ID means
			// another run, and the quick-start item is removed for it.
			if (app.getRunningServiceID() == -1) {
				menu.getItem(0).setIcon(R.drawable.av_stop);
			} else {
				menu.removeItem(R.id.quick_start);
			}
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		if (app.isServiceRunning()) {

			if (app.getRunningServiceID() == -1) {
				menu.getItem(0).setIcon(R.drawable.av_stop);
			} else {
				menu.removeItem(R.id.quick_start);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.quick_start) {
			// Only a quick-start run (ID -1) is stopped; in every other case a start request is
			// sent and the icon switches to stop.
			if (app.isServiceRunning() && app.getRunningServiceID() == -1) {
				stopService(new Intent(getApplication(), SilentService.class));
				item.setIcon(R.drawable.social_send_now);
			} else {
				startService(new Intent(getApplication(), SilentService.class));
				item.setIcon(R.drawable.av_stop);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
