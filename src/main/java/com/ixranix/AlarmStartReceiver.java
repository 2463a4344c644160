/*
 * Starts a schedule when its alarm fires: the schedule named by the "schedule_id" extra is marked
 * running and handed to SilentService, or registered for its alarm again if a service is already
 * running.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dto.ScheduleDTO;
import com.norlanex.AlarmAlertWakeLock;
import com.norlanex.SilentService;
import com.dorranex.app.MyApp;

public class AlarmStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	 Log.d(MyApp.LOG_NAME, "Recurring alarm; requesting download service.");
 		  
    	 ScheduleDTO s = ((MyApp)context.getApplicationContext()).getDb().getDetailsOfSchedules(intent.getIntExtra("schedule_id", -111));
 		  // A null schedule does nothing; the wake lock is taken before startService so the CPU
 		  // cannot sleep before the service starts.
 		  if(s!=null && !((MyApp)context.getApplicationContext()).isServiceRunning()){
 			  AlarmAlertWakeLock.acquireCpuWakeLock(context);
 			  s.setRunning(1);
 			  ((MyApp)context.getApplicationContext()).getDb().updateSchedule(s);
 			  Intent i = new Intent(context, SilentService.class);
 			  i.putExtra("schedule_id", intent.getIntExtra("schedule_id",-1));
 			  context.startService(i);
 		  }else if(s!=null){
 		  	((MyApp)context.getApplicationContext()).registerForAlarm(s, false);
 		  }
    }
}
