package com.zenlanor.cma.clockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Time tick, time set and time zone broadcasts, passed on to the listener.
 */
public class TimeChangeReceiver extends BroadcastReceiver {
	private LockScreenListener listener;

	public void setListener(LockScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onTimeChanged();
		}
	}
}
