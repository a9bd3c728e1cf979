/*
 * The Handler given to super decides which thread onChange runs on; each change notice re-reads
 * the watched row from the detail screen and hands it to the screen's status dispatcher.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.database.ContentObserver;
import android.os.Handler;

import com.zenlanor.cma.downloadmanager.DownloadItem;

/**
 * Shows each change of the watched download row on the detail screen.
 */
final class DownloadObserver extends ContentObserver {
    final ThemeDetailActivity themeActivity;

    DownloadObserver(ThemeDetailActivity themeActivity, Handler handler) {
        super(handler);
        this.themeActivity = themeActivity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        DownloadItem downloadInfo = themeActivity.getDownloadInfo();
        // When no row comes back (null), the change is ignored and the screen keeps its last
        // state.
        if (downloadInfo != null) {
            themeActivity.fieldStatusDispatcher.handleStatus(downloadInfo);
        }
    }
}
