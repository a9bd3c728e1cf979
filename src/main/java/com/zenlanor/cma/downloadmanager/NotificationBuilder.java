/*
 * Fills a platform Notification from package-visible fields. When no RemoteViews was supplied, it
 * builds a custom one from the sky_status_bar layout. The image, progress bar, content line and
 * percent text are each shown or hidden depending on whether their field is set. Sound, vibration
 * and LED fields are copied unchanged, and the lights flag is derived from them.
 */
package com.zenlanor.cma.downloadmanager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlanor.cma.clockscreen.R;

public final class NotificationBuilder {
  long when;
  int icon;
  int iconResId;
  CharSequence title;
  CharSequence content;
  PendingIntent contentIntent;
  int flags;
  private int iconLevel;
  private int number;
  private RemoteViews remoteViews;
  PendingIntent deleteIntent;
  CharSequence tickerText;
  private Uri sound;
  private int audioStreamType;
  private long[] vibrate;
  private int ledArgb;
  private int ledOnMs;
  private int ledOffMs;
  private int defaults;
  private Context context;
  CharSequence percentText;
  int progressMax;
  int progress;
  boolean indeterminate;

  public NotificationBuilder(Context context) {
    this.context = context;
    this.when = System.currentTimeMillis();
    // The "when" time defaults to build time unless a caller overrides it.
    this.audioStreamType = Notification.STREAM_DEFAULT;
  }

  /**
   * Each call creates a new Notification and, unless remoteViews is set, a new RemoteViews, so
   * field changes made after building do not reach an earlier result.
   */
  public final Notification build() {
    Notification n = new Notification();
    n.when = when;
    n.icon = icon;
    n.iconLevel = iconLevel;
    n.number = number;
    RemoteViews remoteViews;
    if (this.remoteViews != null) {
      remoteViews = this.remoteViews;
    } else {
      remoteViews = new RemoteViews(context.getPackageName(), R.layout.sky_status_bar);
      // An iconResId of 0 hides the image view rather than leaving it empty.
      if (iconResId != 0) {
        remoteViews.setImageViewResource(R.id.sky_icon, iconResId);
        remoteViews.setViewVisibility(R.id.sky_icon, View.VISIBLE);
      } else {
        remoteViews.setViewVisibility(R.id.sky_icon, View.GONE);
      }
      if (title != null) {
        remoteViews.setTextViewText(R.id.sky_title, title);
      }
      // The bar shows when progressMax is nonzero or indeterminate is set. Finished notifications
      // set neither, so with a max of 0 their bar is hidden.
      if (progressMax != 0 || indeterminate) {
        remoteViews.setViewVisibility(R.id.sky_progress, View.VISIBLE);
        remoteViews.setProgressBar(R.id.sky_progress, progressMax, progress, indeterminate);
      }else
      {
        remoteViews.setViewVisibility(R.id.sky_progress, View.GONE);

      }
      // Finished notifications set content but progress ones do not, so the content line is hidden
      // on progress notifications.
      if (content != null) {
        remoteViews.setViewVisibility(R.id.sky_content, View.VISIBLE);
        remoteViews.setTextViewText(R.id.sky_content, content);
      } else {
        remoteViews.setViewVisibility(R.id.sky_content, View.GONE);
      }
      // percentText is null when the total is 0 or -1, and that hides the percent view.
      if (percentText != null) {
        remoteViews.setViewVisibility(R.id.sky_percent, View.VISIBLE);
        remoteViews.setTextViewText(R.id.sky_percent, percentText);
      } else {
        remoteViews.setViewVisibility(R.id.sky_percent, View.GONE);
      }
    }
    n.contentView = remoteViews;
    n.contentIntent = contentIntent;
    n.deleteIntent = deleteIntent;
    n.tickerText = tickerText;
    n.sound = sound;
    n.audioStreamType = audioStreamType;
    n.vibrate = vibrate;
    n.ledARGB = ledArgb;
    n.ledOnMS = ledOnMs;
    n.ledOffMS = ledOffMs;
    n.defaults = defaults;
    n.flags = flags;
    // FLAG_SHOW_LIGHTS is set when both LED on and off times are given, or when defaults include
    // DEFAULT_LIGHTS.
    if ((ledOnMs != 0) && (ledOffMs != 0)) {
      n.flags = (n.flags | Notification.FLAG_SHOW_LIGHTS);
    }
    if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
      n.flags = (n.flags | Notification.FLAG_SHOW_LIGHTS);
    }
    return n;
  }
}
