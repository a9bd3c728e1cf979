/*
 * Runs on the detail screen's fields in a fixed order: the download observer goes, then the
 * download row and theme files, then the in-use setting is moved to the default theme if needed,
 * and only after that do the listeners hear of it and the screen close.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.DialogInterface;
import android.provider.Settings;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.ThemeChangeListener;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.core.LockerUtils;
import com.zenlanor.cma.downloadmanager.DownloadItem;

import java.util.ArrayList;

/**
 * Deletes the theme: its download row and files go, the theme lists hear of it, and the default
 * theme is put back in use when the deleted one was in use.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ThemeDetailActivity themeActivity;

    DeleteConfirmListener(ThemeDetailActivity themeActivity) {
        this.themeActivity = themeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ThemeInfo lockInfo = themeActivity.lockInfo;
        // Unregistering first means the changes caused by deleting the row below are no longer
        // passed on to the screen.
        themeActivity.unregisterDownloadObserver();
        DownloadItem downloadInfo = ThemeDetailActivity.findFirstDownload(themeActivity);
        if (downloadInfo != null) {
            themeActivity.downloadManager.deleteDownloads(new long[] { downloadInfo.id });
        }
        themeActivity.resetDownloadId();
        // With storage unmounted the files stay and only a stack trace is printed; the setting
        // swap, listeners and finish still run.
        try {
            LockApplication.getStoragePolicy().deleteTheme(lockInfo.getPackageName());
        } catch (SdCardNotMountedException e) {
            e.printStackTrace();
        }
        String defaultTheme = "com.zenlanor.cma.clocker.theme.rightslide";
        // inUse is read before the setting is rewritten, so the listeners learn that the deleted
        // theme was the active one.
        boolean inUse = lockInfo.getPackageName().equals(Settings.System.getString(
                themeActivity.getContentResolver(), "com.zenlanor.cma.clocker.settings.THEME_PACKAGE"));
        // The setting moves to the default only when initApplyLockerScreen returns true; otherwise
        // it keeps naming the deleted package.
        if (inUse && LockerUtils.initApplyLockerScreen(themeActivity, defaultTheme)) {
            Settings.System.putString(themeActivity.getContentResolver(),
                    "com.zenlanor.cma.clocker.settings.THEME_PACKAGE", defaultTheme);
        }
        // Iterating a copy keeps the loop intact if a listener registers or unregisters during
        // updateThemeState.
        for (ThemeChangeListener listener : new ArrayList<ThemeChangeListener>(LockApplication.getListeners())) {
            listener.updateThemeState(lockInfo, inUse);
        }
        themeActivity.finish();
    }
}
