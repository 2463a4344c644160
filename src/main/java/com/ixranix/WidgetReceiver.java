/*
 * Toggles the silent service from the widget: a true "status" extra starts SilentService with
 * schedule id -1, and a false or missing extra stops it.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlanex.SilentService;

public class WidgetReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!intent.getBooleanExtra("status", false)){
			context.getApplicationContext().stopService(new Intent(context.getApplicationContext() , SilentService.class));
		}else {
			Intent i = new Intent(context.getApplicationContext() , SilentService.class);
			i.putExtra("schedule_id", -1);
			context.getApplicationContext().startService(i);
		}
	}

}
