/*
 * Reacts to system and app broadcasts about the lock screen and updates. Boot completion and user
 * unlock start KeyguardService when a system setting is on. A network change or a check-update
 * request starts UpdateService once enough time has passed since the last stored check. An
 * update-request broadcast clears notification 1000 and starts the APK download.
 */
package com.zenlanor.cma.clockscreen.listener;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.service.UpdateService;
import com.zenlanor.cma.core.service.KeyguardService;

/**
 * 开机广播接收器，开机时启动锁屏服务（由开关设置）
 *
 */
public class BootReceiver extends BroadcastReceiver {

	private int notificationId = 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) { // 开机启动
			// A value of 1 means enabled; a missing setting reads as 0, so the service is not
			// started.
			if (Settings.System.getInt(context.getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0) == 1) {
				context.startService(new Intent(context, KeyguardService.class));
			}
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			if (Settings.System.getInt(context.getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0) == 1) {
				context.startService(new Intent(context, KeyguardService.class));
			}
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { // 网络状态改变
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// With no active network, or one that is not available, handling ends here before the
			// timestamp is read.
			if (networkInfo == null || !networkInfo.isAvailable()) {
				return;
			}
			long lastTime = AppHelper.getLongPref(context, "save_key_last_update_time");
			long now = System.currentTimeMillis();
			// 259200000 ms is 3 × 24 × 60 × 60 × 1000, so a check stored 80 hours ago passes and
			// one stored 70 hours ago does not.
			if (now - lastTime > 259200000L) { // 已经超过3天了，去后台更新一下
				context.startService(new Intent(context, UpdateService.class));
			}
		} else if (action.equals("com.zenlanor.clocker.action_request_update")) {
			// This is the action UpdateMessageHandler puts into its notification's PendingIntent,
			// along with the downloadUrl extra read below.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationId);
			String downloadUrl = intent.getStringExtra("downloadUrl");
			AppHelper.downloadUpdate(context, downloadUrl);
		} else if (action.equals("com.zenlanor.cma.clocker.action.CHECKUPDATE")) {
			long lastTime = AppHelper.getLongPref(context, "save_key_last_update_time");
			long now = System.currentTimeMillis();
			if (now - lastTime > DateUtils.DAY_IN_MILLIS) { // 已经超过24小时了，去后台更新一下
				Intent i = new Intent(context, UpdateService.class);
				// Unlike the network path, this one uses a one-day threshold and passes
				// dialog=true to UpdateService.
				i.putExtra("dialog", true);
				context.startService(i);
			}
		}
	}
}
