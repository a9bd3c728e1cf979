/*
 * Forwards every content change it is told about to the service's onDownloadsChanged, whatever the
 * selfChange flag.
 */
package com.zenlanor.cma.downloadmanager;

import android.database.ContentObserver;
import android.os.Handler;

final class DownloadChangeObserver extends ContentObserver {
	final DownloadService service;

	public DownloadChangeObserver(DownloadService service)
	{
		// The Handler binds to the constructing thread's Looper, and onChange is delivered on that
		// thread.
		super(new Handler());
		this.service = service;
	}

	@Override
	public final void onChange(boolean selfChange) {
		this.service.onDownloadsChanged();
	}
}
