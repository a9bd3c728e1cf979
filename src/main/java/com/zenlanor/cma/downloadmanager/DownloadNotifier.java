/*
 * Turns a snapshot of download rows into status-bar notifications. updateActiveNotifications first
 * rebuilds progressById from rows whose control is 0, whose visibility is not 2, and for which
 * DownloadTaskManager.isActive returns true. It then updates or creates one ongoing progress
 * notification per entry and cancels the ones whose download dropped out. Last, it posts finished
 * rows through showCompletedNotifications. activeNotifications survives between calls, so later
 * rounds mutate the same Notification object instead of building a new one. Notifications are
 * keyed by download id in both maps and in DownloadEnvironment.
 */
package com.zenlanor.cma.downloadmanager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenlanor.cma.clockscreen.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class DownloadNotifier {
  Context context;
  private DownloadEnvironment environment;
  /**
   * Rebuilt on every update call, it holds only the downloads that get a progress bar in this
   * round.
   */
  HashMap<Long, ProgressState> progressById;
  /**
   * Progress notifications already posted, keyed by download id. The map is kept across calls and
   * pruned when a download stops qualifying. Finished notifications are never stored here.
   */
  HashMap<Long, Notification> activeNotifications;

  DownloadNotifier(Context context,DownloadEnvironment downloadEnvironment) {
    this.context = context;
    this.environment = downloadEnvironment;

    this.progressById = new HashMap<Long, ProgressState>();
    this.activeNotifications = new HashMap<Long, Notification>();
  }

  public final void updateActiveNotifications(Collection<DownloadInfo> downloads) {
    // Clearing first means a download absent from this snapshot has no entry, so its notification
    // gets cancelled further down.
    this.progressById.clear();
    for (DownloadInfo download : downloads) {
      boolean isActiveDownload =
      download.control == 0
      && DownloadTaskManager.getInstance().isActive(download.downloadId) &&
      (download.visibility != 2);

      if (isActiveDownload) {
        long totalBytes = download.totalBytes;
        long currentBytes = download.currentBytes;
        long id = download.downloadId;
        String title = download.title;
        ProgressState state = new ProgressState();
        state.id = id;
        state.icon = download.logo;
        state.title = title;
        state.description = download.description;
        state.totalBytes = totalBytes;
        state.currentBytes = currentBytes;
        this.progressById.put(id, state);

      }
    }

    // A copy of the posted ids. Each id still in progressById is removed from it, which leaves
    // only the ids to cancel. Copying means removals from activeNotifications later do not disturb
    // this set.
    Set<Long> keys = new HashSet<Long>(this.activeNotifications.keySet());
    for (ProgressState state : this.progressById.values()) {
      keys.remove(state.id);

      Notification notification = this.activeNotifications.get(state.id);
      // Reusing the stored Notification changes only its percent text and progress bar in place,
      // while the title, icons and intent stay as first built.
      if (notification != null) {
        notification.contentView.setViewVisibility(R.id.sky_percent, View.VISIBLE);
        notification.contentView.setTextViewText(
            R.id.sky_percent,
            buildProgressText(this.context, state.totalBytes,
                state.currentBytes));
        notification.contentView.setViewVisibility(R.id.sky_progress, View.VISIBLE);
        notification.contentView.setProgressBar(R.id.sky_progress,
            (int) state.totalBytes, (int) state.currentBytes,
            false);
        this.environment.showNotification(state.id, notification);
      } else {
        NotificationBuilder builder = new NotificationBuilder(this.context);
        builder.iconResId = state.icon;
        // iconResId fills the image view in the custom layout, while icon is the small status-bar
        // glyph.
        builder.icon = android.R.drawable.stat_sys_download;
        // FLAG_ONGOING_EVENT stops the user from dismissing the progress notification by swiping.
        builder.flags = (builder.flags | Notification.FLAG_ONGOING_EVENT);
        builder.title = state.title;
        builder.tickerText = state.title;
        // If more bytes arrived than the recorded total, the total is raised so the bar reads
        // full. For example, a total of 900 with 1000 current gives a max of 1000. A total of -1
        // is left unchanged.
        if ((state.totalBytes != -1L)
            && (state.totalBytes < state.currentBytes)) {
          state.totalBytes = state.currentBytes;
        }
        int max = (int) state.totalBytes;
        int progress = (int) state.currentBytes;
        builder.progressMax = max;
        builder.progress = progress;
        builder.indeterminate = false;
        // With a total of 0 or -1 this is null, and NotificationBuilder then hides the percent
        // view.
        builder.percentText = buildProgressText(this.context, state.totalBytes,
            state.currentBytes);
        Intent intent = new Intent("com..zenlanor.cma.action.DOWNLOAD_LIST");
        intent.setClass(this.context, DownloadReceiver.class);
        intent.setData(ContentUris.withAppendedId(DownloadContract.contentUri, state.id));
        // Both the request code and the data URI carry the download id, so each download gets its
        // own PendingIntent.
        builder.contentIntent = PendingIntent.getBroadcast(this.context, (int) state.id, intent, 0);
        Notification built = builder.build();
        this.environment.showNotification(state.id, built);
        // Only newly built notifications are stored, and the update branch above then mutates this
        // stored object directly.
        this.activeNotifications.put(state.id, built);

        
      }

    }

    // Ids left in keys belong to downloads that no longer qualify, so their notifications are
    // cancelled and forgotten.
    for (Long id : keys) {
      Notification activeNotification = this.activeNotifications.get(id);
      if (activeNotification != null) {
        this.environment.cancelNotification(id);
        this.activeNotifications.remove(id);
      }
    }

    // This receives the whole snapshot, not only the rows that got a progress notification.
    showCompletedNotifications(downloads);
  }

  /**
   * Posts a notification for each row whose control is 0, visibility is 1 and status is 200 or
   * higher. These are not tracked, so every update call posts them again under the same id.
   */
  private void showCompletedNotifications(Collection<DownloadInfo> downloads) {
    for (DownloadInfo download : downloads) {
      boolean isFinish =
      download.control == 0&&
      download.status >= 200 &&
              (download.visibility == 1);
      if (isFinish) {
        int logo = download.logo;
        int smallLogo = download.smallLogo;
        long downloadId = download.downloadId;
        String title = download.title;
        int status = download.status;
        long lastModified = download.lastModified;
        NotificationBuilder builder = new NotificationBuilder(this.context);
        builder.iconResId = logo;
        // A small logo of 0 means none was set, so the platform's download-done icon is used
        // instead.
        if (smallLogo != 0) {
          builder.icon = smallLogo;
        } else {
          builder.icon = android.R.drawable.stat_sys_download_done;
        }
        Uri uri =
            ContentUris.withAppendedId(DownloadContract.contentUri, downloadId);
        String text;
        Intent intent;
        // Error statuses from 400 to 599 send the DOWNLOAD_LIST action. Any other status of 200 or
        // higher is reported as complete and sends DOWNLOAD_OPEN.
        if (DownloadContract.isStatusError(status)) {
          text = this.context.getResources().getString(R.string.notification_download_failed);
          intent = new Intent("com..zenlanor.cma.action.DOWNLOAD_LIST");
        } else {
         text =
         this.context.getResources().getString(R.string.notification_download_complete);
         intent = new Intent("com..zenlanor.cma.action.DOWNLOAD_OPEN");
         }
        intent.setClass(this.context, DownloadReceiver.class);
        intent.setData(uri);
        // Setting when to lastModified dates the notification by the download's last change rather
        // than by the time it was posted.
        builder.when = lastModified;
        builder.title = title;
        builder.content = text;
        // A null title becomes the text "null" instead of throwing.
        builder.tickerText = title + " " + text;
        builder.contentIntent = PendingIntent.getBroadcast(this.context, (int) downloadId, intent, 0);
        // The delete intent is sent when the user clears the notification. It carries the same row
        // URI so the receiver knows which download it concerns.
        Intent hideIntent = new Intent("com..zenlanor.cma.action.DOWNLOAD_HIDE");
        hideIntent.setClass(this.context, DownloadReceiver.class);
        hideIntent.setData(uri);
        builder.deleteIntent = PendingIntent.getBroadcast(context, (int) downloadId, hideIntent, 0);
        
        this.environment.showNotification(downloadId, builder.build());
      }
    }
  }

  /**
   * Returns a whole, truncated percent: a total of 2000 with 500 current gives 100*500/2000 = 25.
   * A total of 0 or -1 returns null before dividing, and the product is computed in long before
   * the cast.
   */
  private static String buildProgressText(Context context, long total, long current) {
    if (total <= 0L) {
      return null;
    }
    return context.getString(R.string.sky_download_percent,
        (int) (100L * current / total));
  }
}
