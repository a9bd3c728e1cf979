/*
 * Turns a battery broadcast into a percentage and a charging flag, stores both in
 * NotificationState and passes them to LockScreenLoader when an instance is returned.
 */
package com.zenlanor.cma.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.zenlanor.cma.core.LockScreenLoader;
import com.zenlanor.cma.core.NotificationState;

/**
 * 电池电量广播接收器
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context ctx, Intent intent) {
    // Each extra defaults to -1 when absent, so missing data leaves level at -1 and matches no
    // status or health case.
    int currentLevel = intent.getIntExtra("level", -1);
    int scale = intent.getIntExtra("scale", -1);
    int status = intent.getIntExtra("status", -1);
    int health = intent.getIntExtra("health", -1);

    int level = -1;
    boolean charging = false;

    // Requiring scale above 0 avoids dividing by zero; integer division truncates, e.g. level 45
    // of scale 50 gives 90, and 2 of 3 gives 66.
    if (currentLevel >= 0 && scale > 0) {
      level = (currentLevel * 100) / scale;
    }

    // Overheat takes precedence over status, so an overheating, charging battery reports charging
    // as false.
    if (BatteryManager.BATTERY_HEALTH_OVERHEAT == health) {
      // 过热时不视为充电
    } else if (BatteryManager.BATTERY_STATUS_CHARGING == status) {
      charging = true;
    } else if (BatteryManager.BATTERY_STATUS_FULL == status) {
      charging = true;
    }

    NotificationState.batteryCharging = charging;
    NotificationState.batteryLevel = level;

    LockScreenLoader loader = LockScreenLoader.getInstance(ctx);
    if (loader != null) {
      LockScreenLoader.notifyBatteryChanged(charging, level);
    }
  }
}
