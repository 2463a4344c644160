package com.util.alert;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * Helper class to manage a wake lock on the CPU for alerts.
 */
public class AlarmAlertWakeLock {
  private static PowerManager.WakeLock sCpuWakeLock;

  /**
   * Acquires a partial CPU wake lock if one is not already held.
   * 
   * @param context
   */
  public static void acquireCpuWakeLock(Context context) {
	  
	  Log.i(context.getPackageName(),"Acquiring wake lock");
    // Only one lock is ever held, so repeated acquires create no second lock and a single release
    // frees it.
    if (sCpuWakeLock == null) {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      sCpuWakeLock = pm.newWakeLock(
              PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName());
      sCpuWakeLock.acquire();

     
    }

  }

  
  /**
   * Releases the CPU wake lock if one is held.
   * 
   * @param context
   */
  public static void releaseCpuLock(Context context) {
	  
	  Log.i(context.getPackageName(),"Releasing cpu wake lock");
    if (sCpuWakeLock != null) {
      sCpuWakeLock.release();
      
      // Set to null so a later acquire makes a fresh lock and a second release does nothing.
      sCpuWakeLock = null;
    }
  }

}
