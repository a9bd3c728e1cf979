/*
 * Relays every content change to the listener's onCallLogChanged, on the given handler's thread
 * when there is one; changes before setListener is called are dropped.
 */
package com.zenlanor.cma.clockscreen.receiver;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the listener of changes to the call log.
 */
public class CallLogObserver extends ContentObserver {
	private LockScreenListener listener;

	public CallLogObserver(Handler handler) {
		super(handler);
	}

	public void setListener(LockScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (listener != null) {
			listener.onCallLogChanged();
		}
	}
}
