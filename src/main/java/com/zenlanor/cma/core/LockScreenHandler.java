/*
 * Routes message codes to the lock screen: what 1 forwards missed-call data, what 2 forwards
 * unread-SMS data, and other codes are ignored.
 */
package com.zenlanor.cma.core;

import android.os.Handler;
import android.os.Message;

final class LockScreenHandler extends Handler {
	final LockScreenLoader loader;

	LockScreenHandler(LockScreenLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			LockScreenLoader.notifyMissedCallChanged();

			break;
		case 2:
			LockScreenLoader.notifyUnreadSmsChanged();

		}
	}
}
