/*
 * Stops SilentService when this broadcast arrives, taking a CPU wake lock first so the device
 * stays awake while the stop is handled; nothing happens if no service is running.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlanex.AlarmAlertWakeLock;
import com.norlanex.SilentService;
import com.dorranex.app.MyApp;

public class AlarmStopReeiver extends BroadcastReceiver {
	  @Override public void onReceive(Context context, Intent intent) {
		  Log.i(MyApp.LOG_NAME, "Stopping service alarm receiver");
			  if(((MyApp)context.getApplicationContext()).isServiceRunning()){
				  AlarmAlertWakeLock.acquireCpuWakeLock(context);
			  	context.stopService(new Intent(context, SilentService.class));
			  }
	  }
 }
