/*
 * Converts a raw DownloadItem into one status event and hands it to the subclass. Subclasses
 * implement dispatchStatus, and two of them forward the event to a listener interface.
 * downloadManager must be set before a running item with a positive total arrives, because only
 * that branch calls it. An unknown status throws before anything is dispatched.
 */
package com.zenlanor.cma.clockscreen.download;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.FormatUtils;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;

/**
 * Maps a raw DownloadItem status and reason to one DOWNLOAD_STATUS_* value plus a message
 * resource, then calls dispatchStatus.
 */
public abstract class DownloadStatusHandler {
  /**
   * Each status constant is a distinct power of two, so no two values are equal.
   */
  public static final int DOWNLOAD_STATUS_IDLE = 1;

  public static final int DOWNLOAD_STATUS_PROGRESS = 2;

  public static final int DOWNLOAD_STATUS_SUCCESS = 4;

  public static final int DOWNLOAD_STATUS_FAILED = 8;

  public static final int DOWNLOAD_STATUS_PAUSED = 16;

  public static final int DOWNLOAD_STATUS_PENDING = 32;

  public static final int DOWNLOAD_STATUS_QUEUE = 64;

  public static final int DOWNLOAD_STATUS_RESUME_ERROR = 128;

  public static final int DOWNLOAD_STATUS_PAUSE_UNKNOWN = 256;

  public DownloadManagerImpl downloadManager;

  public final void handleStatus(DownloadItem downloadInfo) {
    int status = downloadInfo.status;
    int reason = downloadInfo.reason;
    // A new event is made per call; its message stays -1 on the progress path.
    StatusEvent event = new StatusEvent(this);
    switch (status) {
      case 1: // pending
        event.status = DOWNLOAD_STATUS_PENDING;
        event.message = R.string.download_pending;
        break;
      case 2: // running
        // A running item whose total size is not yet known (zero or less) is shown as queued.
        if (downloadInfo.totalBytes > 0) {
          // When the manager reports the item as downloading, the boolean from stopDownload
          // decides the result: true gives progress, false gives queue.
          if (downloadManager.isDownloading(downloadInfo)) {
            if (downloadManager.stopDownload(downloadInfo)) {
              event.status = DOWNLOAD_STATUS_PROGRESS;
            } else {
              event.status = DOWNLOAD_STATUS_QUEUE;
              event.message = R.string.download_queue;
            }
          } else {
            event.status = DOWNLOAD_STATUS_PROGRESS;
          }
        } else {
          event.status = DOWNLOAD_STATUS_QUEUE;
          event.message = R.string.download_queue;
        }
        break;
      case 4: // paused
        // Reason 4 is split out as an unknown pause; any other reason gets its text from
        // FormatUtils.getPausedText.
        if (reason == 4) {
          event.status = DOWNLOAD_STATUS_PAUSE_UNKNOWN;
          event.message = R.string.download_paused_unknown;
        } else {
          event.status = DOWNLOAD_STATUS_PAUSED;
          event.message = FormatUtils.getPausedText(reason);
        }
        break;
      case 8: // successful
        event.status = DOWNLOAD_STATUS_SUCCESS;
        event.message = R.string.download_success;
        break;
      case 16: // failed
        // These three reasons count as a resume error, which makes the views delete the download.
        // Any other reason is an ordinary failure with text from getErrorText.
        if (reason == 1008
            || reason == 1000
            || reason == 1001) {
          event.status = DOWNLOAD_STATUS_RESUME_ERROR;
          event.message = R.string.error_cannot_resume;
        } else {
          event.status = DOWNLOAD_STATUS_FAILED;
          event.message = FormatUtils.getErrorText(reason);
        }
        break;
      default:
        // Throws before dispatch, so listeners never see an unmapped status.
        throw new IllegalStateException("unknow status");
    }
    dispatchStatus(event, downloadInfo);
  }

  /**
   * Package-private, so implementations live in this package.
   */
  abstract void dispatchStatus(StatusEvent event, DownloadItem downloadInfo);
}
