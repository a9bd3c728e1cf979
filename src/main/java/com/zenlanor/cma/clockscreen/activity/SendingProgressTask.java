package com.zenlanor.cma.clockscreen.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Timer tick while feedback is sent: asks the handler (message 1000) to move the progress dots.
 */
final class SendingProgressTask extends TimerTask {
	private final FeedBackActivity activity;
	private int tick;

	SendingProgressTask(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		if (handler != null) {
			handler.obtainMessage(1000, tick++, 0).sendToTarget();
		}
	}
}
