package com.norlanex;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.dorranex.app.MyApp;

/**
 * A wrapper class for a single static CPU WakeLock.
 */
public class AlarmAlertWakeLock {
  // Static so that all receivers share the same lock instance.
  private static  PowerManager.WakeLock sCpuWakeLock;

  
  /**
   * Do the single static instantiation of the cpu wake lock. Will only
   * acquire the lock if it is not already held.
   */
  public static void acquireCpuWakeLock(Context context) {
	
	Log.i("Acquiring wake lock", MyApp.LOG_NAME);
	// A second acquire while the lock is held does nothing, so one release frees it no matter how
	// many callers acquired.
	if (sCpuWakeLock == null) {
	    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	    sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
	            SilentService.class.getName());
	    sCpuWakeLock.acquire();
	  } 
	
	
  }

  public static void releaseCpuLock() {
	Log.i("Releasing cpu wake lock", MyApp.LOG_NAME);
    if (sCpuWakeLock != null) {
      sCpuWakeLock.release();
      // Cleared so the next acquire makes a fresh lock.
      sCpuWakeLock = null;
    }
    
  }

}
