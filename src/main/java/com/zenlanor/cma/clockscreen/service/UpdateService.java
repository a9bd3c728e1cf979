package com.zenlanor.cma.clockscreen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.helpers.ThemeEntry;
import com.zenlanor.cma.clockscreen.widget.UpdateDialog;

/**
 * Checks for a newer release in the background; UpdateMessageHandler then posts the update
 * notification, or shows the update dialog when the extra "dialog" is true.
 */
public class UpdateService extends Service {
	Context context;
	ThemeEntry updateInfo;
	UpdateDialog updateDialog;
	int notificationId = 1000;
	private UpdateMessageHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		updateInfo = new ThemeEntry();
		handler = new UpdateMessageHandler(this);
		boolean dialog = intent != null && intent.getBooleanExtra("dialog", false);
		AppHelper.startBackgroundTask(this, updateInfo, handler, false, dialog);
		return START_NOT_STICKY;
	}
}
