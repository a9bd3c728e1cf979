package com.zenlanor.cma.clockscreen.download;

import com.zenlanor.cma.downloadmanager.DownloadInfo2;

/**
 * Receives one call per mapped download status. Only the states that show progress or delete the
 * download get the DownloadInfo2.
 */
public interface DownloadStatusListener {

	public void onSuccess();

	public void onProgress(DownloadInfo2 downloadInfo);

	public void onQueued();

	public void onPaused(DownloadInfo2 downloadInfo);

	public void onIdle();

	public void onFailed();

	public void onPending();

	public void onResumeError(DownloadInfo2 downloadInfo);

	public void onPausedUnknown(DownloadInfo2 downloadInfo);
}
