/*
 * Background thread that ThemeDetailActivity.startDownload starts to keep a local record of the
 * shown theme while its package downloads. It serialises lockInfo to XML stamped with the current
 * time, writes that under the theme's storage path, then saves thumbnails there. Each step catches
 * SdCardNotMountedException on its own, so an unmounted card only prints a stack trace and no
 * caller is told.
 */
package com.zenlanor.cma.clockscreen.activity;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.clockscreen.helpers.WallpaperBitmaps;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

import java.io.File;

/**
 * 缓存此主题的信息
 */
final class CacheThemeThread extends Thread {
    final ThemeDetailActivity themeActivity;

    CacheThemeThread(ThemeDetailActivity themeActivity) {
        this.themeActivity = themeActivity;
    }

    @Override
    public final void run() {
        // lockInfo is read when the thread runs, not when it is built, so it reflects whatever the
        // activity holds at that moment.
        String packageName = themeActivity.lockInfo.getPackageName();
        // 将信息写到xml文件中
        try {
            String xmlContentLock = ThemeInfo.toXml(themeActivity.lockInfo, System.currentTimeMillis());
            File themeLockFile = LockApplication.getStoragePolicy().getThemePath(packageName);
            LockApplication.getStoragePolicy().writeFile(xmlContentLock, themeLockFile);
        } catch (SdCardNotMountedException e) {
            e.printStackTrace();
        }

        // 保存本地缩略图
        try {
            File dir = LockApplication.getStoragePolicy().getThemePath(packageName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            WallpaperBitmaps.saveThumbnails(themeActivity.lockInfo, dir);
        } catch (SdCardNotMountedException e) {
            e.printStackTrace();
        }
    }
}
