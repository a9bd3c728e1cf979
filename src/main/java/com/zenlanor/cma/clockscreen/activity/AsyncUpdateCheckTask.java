package com.zenlanor.cma.clockscreen.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Receives the end of the update check on the main thread and lets the store act on it; the
 * message's obj says whether the user asked.
 */
final class AsyncUpdateCheckTask extends Handler {
	private final WeakReference<LockMainActivity> activityRef;

	AsyncUpdateCheckTask(LockMainActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<LockMainActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		LockMainActivity activity = activityRef.get();
		if (activity != null && !activity.isFinishing()) {
			activity.checkUpdate((Boolean) msg.obj);
		}
	}
}
