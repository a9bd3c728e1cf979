package com.zenlanor.cma.clockscreen.download;

import com.zenlanor.cma.downloadmanager.DownloadItem;

/**
 * Receives one call per mapped download status. Only the states that show progress or delete the
 * download get the DownloadItem.
 */
public interface DownloadStatusListener {

	public void onSuccess();

	public void onProgress(DownloadItem downloadInfo);

	public void onQueued();

	public void onPaused(DownloadItem downloadInfo);

	public void onIdle();

	public void onFailed();

	public void onPending();

	public void onResumeError(DownloadItem downloadInfo);

	public void onPausedUnknown(DownloadItem downloadInfo);
}
