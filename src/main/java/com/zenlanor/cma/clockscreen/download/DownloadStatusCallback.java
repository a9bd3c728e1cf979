package com.zenlanor.cma.clockscreen.download;

import com.zenlanor.cma.downloadmanager.DownloadInfo2;

/**
 * Receives one call per mapped download status. Only the states that show progress or delete the
 * download are given the DownloadInfo2.
 */
public interface DownloadStatusCallback {

  public void onIdle();

  public void onProgress(DownloadInfo2 downloadInfo);

  public void onPending();

  public void onQueued();

  public void onSuccess();

  public void onFailed();

  public void onResumeError(DownloadInfo2 downloadInfo);

  public void onPaused(DownloadInfo2 downloadInfo);

  public void onPausedUnknown(DownloadInfo2 downloadInfo);
}
