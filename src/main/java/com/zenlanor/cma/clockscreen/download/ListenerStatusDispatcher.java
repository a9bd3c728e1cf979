/*
 * Delivers handleStatus events to a DownloadStatusCallback, such as ButtonDownloadView. The
 * listener must be assigned before any status is handled, since each mapped case calls it.
 */
package com.zenlanor.cma.clockscreen.download;

import com.zenlanor.cma.downloadmanager.DownloadItem;

public final class ListenerStatusDispatcher extends DownloadStatusHandler {
	public DownloadStatusCallback listener;

	@Override
	public final void dispatchStatus(StatusEvent event, DownloadItem downloadInfo) {
		// The DownloadItem is passed only to the progress, paused, resume-error and unknown-pause
		// callbacks. Unmatched values cause no call.
		switch (event.status) {
		case DownloadStatusHandler.DOWNLOAD_STATUS_IDLE:
			listener.onIdle();
			break;
		case DownloadStatusHandler.DOWNLOAD_STATUS_PROGRESS:
			listener.onProgress(downloadInfo);
			break;
		case DownloadStatusHandler.DOWNLOAD_STATUS_SUCCESS:
			listener.onSuccess();
			break;
		case DownloadStatusHandler.DOWNLOAD_STATUS_FAILED:
			listener.onFailed();
			break;
		case DownloadStatusHandler.DOWNLOAD_STATUS_PENDING:
			listener.onPending();
			break;
		case DownloadStatusHandler.DOWNLOAD_STATUS_PAUSED:
			listener.onPaused(downloadInfo);
			break;
		case DownloadStatusHandler.DOWNLOAD_STATUS_QUEUE:
			listener.onQueued();
			break;
		case DownloadStatusHandler.DOWNLOAD_STATUS_RESUME_ERROR:
			listener.onResumeError(downloadInfo);
			break;
		case DownloadStatusHandler.DOWNLOAD_STATUS_PAUSE_UNKNOWN:
			listener.onPausedUnknown(downloadInfo);
			break;
		}
	}
}
