package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorranex.app.MyApp;

/**
 * A BroadcastReceiver that registers our plan for recurring tasks.
 * This will register schedule task for all the available schedules in the db.
 */
public class SchedulerSetupReceiver extends BroadcastReceiver {
  
  
  /**
   * Runs for the broadcasts this receiver is declared for and re-registers alarms for every stored
   * schedule.
   */
  @Override
  public void onReceive(Context ctx, Intent intent) {
    Log.d(MyApp.LOG_NAME, "SchedulerSetupReceiver.onReceive() called");
    ((MyApp)ctx.getApplicationContext()).registerAllAlarms();
  }
}
