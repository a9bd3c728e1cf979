/*
 * Abstracts the platform services download code needs (clock, notifications, broadcasts, thread
 * start, active network info), with SystemDownloadEnvironment as the Android-backed
 * implementation.
 */
package com.zenlanor.cma.downloadmanager;

import android.app.Notification;
import android.content.Intent;
import android.net.NetworkInfo;

interface DownloadEnvironment {
    long currentTimeMillis();

    void cancelNotification(long id);

    void showNotification(long id, Notification notification);

    void broadcastIntent(Intent intent);

    void startThread(Thread thread);

    NetworkInfo getActiveNetworkInfo();

    void cancelAllNotifications();
}
