/*
 * Keeps one DownloadInfo per download row in a map keyed by row id, and refreshes it on each pass
 * of onDownloadsChanged. A pass runs on every start command and is meant to run on table changes
 * through the observer registered in onCreate. Each pass re-reads all rows, lets each info start
 * itself if ready, and drops ids whose rows have disappeared. It then hands the remaining infos to
 * the notifier and, when any download waits to retry, sets one alarm for the earliest restart
 * time. onCreate must run before any pass, because it builds the environment and notifier a pass
 * uses.
 */
package com.zenlanor.cma.downloadmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Watches the download table: starts each download that is ready, keeps the notifications in step
 * and wakes itself for downloads waiting to retry.
 */
public class DownloadService extends Service {
    private DownloadEnvironment environment;
    private DownloadChangeObserver observer;
    private DownloadNotifier notifier;
    /**
     * Only onDownloadsChanged adds or removes entries; the notifier reads the values after each
     * pass.
     */
    private final HashMap<Long, DownloadInfo> downloads = new HashMap<Long, DownloadInfo>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        environment = new SystemDownloadEnvironment(this);
        notifier = new DownloadNotifier(this, environment);
        observer = new DownloadChangeObserver(this);
        getContentResolver().registerContentObserver(DownloadContract.contentUri, true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onDownloadsChanged();
        // START_STICKY has the system recreate the service after it is killed, and the restart
        // runs another pass.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    /**
     * Re-reads every row. A row seen before keeps its DownloadInfo (and so its retry fuzz).
     */
    final void onDownloadsChanged() {
        long now = environment.currentTimeMillis();
        long wakeAt = Long.MAX_VALUE;
        // Starts as every id known from the last pass; each id met in the cursor is taken out, so
        // what remains after the loop are rows deleted since then.
        HashSet<Long> gone = new HashSet<Long>(downloads.keySet());
        Cursor cursor = getContentResolver().query(DownloadContract.contentUri, null, null, null, null);
        // With no cursor the pass ends here: nothing is pruned, notifications are not refreshed
        // and no alarm is set.
        if (cursor == null) {
            return;
        }
        try {
            DownloadInfoReader reader = new DownloadInfoReader(cursor);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                gone.remove(id);
                DownloadInfo info = downloads.get(id);
                if (info == null) {
                    info = reader.createDownloadInfo(this, environment);
                    downloads.put(id, info);
                } else {
                    reader.fillDownloadInfo(info);
                }
                info.startIfReady(now);
                // Only rows with status 194 and control 0 feed the alarm, and the earliest restart
                // wins: restarts at 5000 and 3000 leave wakeAt at 3000.
                if (info.status == 194 && info.control == 0) {
                    wakeAt = Math.min(wakeAt, info.computeRestartTime(now));
                }
            }
        } finally {
            cursor.close();
        }
        for (Long id : gone) {
            downloads.remove(id);
        }
        notifier.updateActiveNotifications(downloads.values());
        // Long.MAX_VALUE is left only when no such waiting row was seen, so then no alarm is set.
        if (wakeAt != Long.MAX_VALUE) {
            // DownloadReceiver answers the wake-up by starting this service again.
            Intent wakeup = new Intent("com.zenlanor.cma.action.DOWNLOAD_WAKEUP");
            wakeup.setClass(this, DownloadReceiver.class);
            AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The PendingIntent uses the same request code and an equal intent each time, so each
            // call replaces the alarm set by the previous pass.
            alarms.set(AlarmManager.RTC_WAKEUP, wakeAt, PendingIntent.getBroadcast(this, 0, wakeup, 0));
        }
    }
}
