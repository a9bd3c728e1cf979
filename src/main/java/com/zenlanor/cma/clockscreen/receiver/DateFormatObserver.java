package com.zenlanor.cma.clockscreen.receiver;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the listener of changes to the date format and 12/24-hour setting.
 */
public class DateFormatObserver extends ContentObserver {
	private LockScreenListener listener;

	public DateFormatObserver(Handler handler) {
		super(handler);
	}

	public void setListener(LockScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (listener != null) {
			listener.onDateFormatChanged();
		}
	}
}
