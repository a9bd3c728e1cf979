/*
 * Dispatches on the broadcast action. Boot, unlock and restart actions start KeyguardService when
 * the lock is enabled. A connectivity change notifies PrefUtil and starts UpdateService if the
 * last update is over three days old. An update request cancels the notification and starts a
 * download, and a check-update action starts UpdateService with a dialog flag once a day has
 * passed. A theme restart schedules the service by alarm and ends the process.
 */
package com.zenlanor.cma.clockscreen.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlanor.cma.clockscreen.util.AppUtil;
import com.zenlanor.cma.clockscreen.util.PrefUtil;
import com.zenlanor.cma.core.service.KeyguardService;
import com.zenlanor.cma.clockscreen.service.UpdateService;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Id of the update notification; cancel only removes a notification posted under this same id.
     */
    private int notificationId = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {// 开机启动
            if (AppUtil.isLockEnabled(context)) {
                // clock service.
                context.startService(new Intent(context, KeyguardService.class));
            }
        } else if (action.equals("android.intent.action.USER_PRESENT")) {// 解锁
            if (AppUtil.isLockEnabled(context)) {
                // clock service.
                context.startService(new Intent(context, KeyguardService.class));
            }
        } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A null active network means nothing is connected, so both the notify step and the
            // update check are skipped.
            if (ni != null && ni.isAvailable()) {
                // Wrapped so an exception here still lets the update check below run.
                try {
                    PrefUtil.handleNetworkConnected(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 如果距离上次更新时间大于3天，自动更新
                long last = PrefUtil.getLong(context, "save_key_last_update_time");
                // 72 * 60 * 60 * 1000 = 259,200,000 ms, three days; this int product fits without
                // overflow before the long comparison.
                if (System.currentTimeMillis() - last > 72 * 60 * 60 * 1000) {
                    context.startService(new Intent(context, UpdateService.class));
                }
            }
        } else if (action.equals("com.zenlanor.clocker.action_request_update")) {
            // 请求升级或者强力升级
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 取消通知
            manager.cancel(notificationId);
            // The downloadUrl extra is passed straight on; a missing extra arrives as null.
            PrefUtil.downloadUpdate(context, intent.getStringExtra("downloadUrl"));
        } else if (action.equals("com.zenlanor.cma.clocker.action.CHECKUPDATE")) {
            long last = PrefUtil.getLong(context, "save_key_last_update_time");
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, a shorter threshold than the
            // connectivity check.
            if (System.currentTimeMillis() - last > 24 * 60 * 60 * 1000) {
                Intent i = new Intent(context, UpdateService.class);
                i.putExtra("dialog", true);
                context.startService(i);
            }
        } else if (action.equals("com.zenlanor.cma.clocker.action.restart.fromtheme")) {
            if (AppUtil.isLockEnabled(context)) {
                // clock service.
                Intent service = new Intent(context, KeyguardService.class);
                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // An RTC_WAKEUP alarm one second ahead starts KeyguardService even if the device
                // sleeps, so the service comes back after this process is ended below.
                PendingIntent pintent = PendingIntent.getService(context, 0, service, 0);
                manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pintent);
            }
            // Ending the process here skips the rest of onReceive; only the alarm set above brings
            // the service back.
            android.os.Process.killProcess(android.os.Process.myTid());
            System.exit(0);

        } else if (action.equals("com.zenlanor.cma.clocker.action.restart")) {
            if (AppUtil.isLockEnabled(context)) {
                context.startService(new Intent(context, KeyguardService.class));
            }
        }
    }

}
