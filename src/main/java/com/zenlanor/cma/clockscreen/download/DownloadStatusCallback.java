package com.zenlanor.cma.clockscreen.download;

import com.zenlanor.cma.downloadmanager.DownloadItem;

/**
 * Receives one call per mapped download status. Only the states that show progress or delete the
 * download are given the DownloadItem.
 */
public interface DownloadStatusCallback {

  public void onIdle();

  public void onProgress(DownloadItem downloadInfo);

  public void onPending();

  public void onQueued();

  public void onSuccess();

  public void onFailed();

  public void onResumeError(DownloadItem downloadInfo);

  public void onPaused(DownloadItem downloadInfo);

  public void onPausedUnknown(DownloadItem downloadInfo);
}
