/*
 * Implements DownloadEnvironment with real Android services: the system clock, a
 * NotificationManager fetched once at construction, a ConnectivityManager looked up on each call,
 * context broadcasts and plain Thread.start.
 */
package com.zenlanor.cma.downloadmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

final class SystemDownloadEnvironment implements DownloadEnvironment {
    private Context context;
    private NotificationManager notificationManager;

    public SystemDownloadEnvironment(Context context) {
        this.context = context;
        this.notificationManager = ((NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Override
    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public final NetworkInfo getActiveNetworkInfo() {
        // Fetched per call; a null manager is logged and, like having no active network, yields
        // null, which DownloadInfo reports as network type 2.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if(cm == null) {
            Log.w("MopoDownloadManager", "couldn't get connectivity manager");
        } else {
            info = cm.getActiveNetworkInfo();
        }
        return info;
    }

    @Override
    public final void broadcastIntent(Intent intent) {
        this.context.sendBroadcast(intent);
    }

    @Override
    public final void showNotification(long downloadId, Notification notification) {
        // The long id is narrowed to int to form the notification id, so show and cancel for the
        // same download use the same value.
        this.notificationManager.notify((int) downloadId, notification);
    }

    @Override
    public final void cancelNotification(long downloadId) {
        this.notificationManager.cancel((int) downloadId);
    }

    @Override
    public final void cancelAllNotifications() {
        this.notificationManager.cancelAll();
    }

    @Override
    public final void startThread(Thread thread) {
        // Starts the thread directly, with no pooling or scheduling.
        thread.start();
    }

}
