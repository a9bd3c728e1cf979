package com.zenlanor.cma.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.cma.core.LockScreenLoader;

/**
 * Time tick, time set and time zone broadcasts refresh the lock screen's time.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LockScreenLoader.notifyTimeChanged();
	}
}
