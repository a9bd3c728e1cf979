package com.zenlanor.cma.clockscreen.receiver;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the listener of changes to the messages (SMS and MMS).
 */
public class MmsObserver extends ContentObserver {
	private LockScreenListener listener;

	public MmsObserver(Handler handler) {
		super(handler);
	}

	public void setListener(LockScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (listener != null) {
			listener.onMmsChanged();
		}
	}
}
