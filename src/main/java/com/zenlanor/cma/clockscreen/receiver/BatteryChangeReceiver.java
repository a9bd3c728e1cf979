package com.zenlanor.cma.clockscreen.receiver;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.cma.core.NotificationState;

/**
 * The battery state as core's receiver reads it, passed on to the listener.
 */
public class BatteryChangeReceiver extends com.zenlanor.cma.core.receiver.BatteryChangeReceiver {
	private LockScreenListener listener;

	public void setListener(LockScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		super.onReceive(ctx, intent);
		if (listener != null) {
			listener.onBatteryInfoChanged(NotificationState.batteryCharging,
					NotificationState.batteryLevel);
		}
	}
}
