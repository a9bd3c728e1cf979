package com.zenlanor.cma.clockscreen;

import com.zenlanor.cma.clockscreen.bean.Group;
import com.zenlanor.cma.clockscreen.exception.BitmapLoadException;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.storage.BaseThemeStorage;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.zenlanor.cma.downloadmanager.DownloadRequestBuilder;

/**
 * The downloaded themes on external storage, and their update to newer versions.
 */
public class ThemeRepository {

	/** The complete downloaded themes (storage status 1); unmounted storage throws. */
	public static Group<ThemeInfo> getLocalThemes() throws BitmapLoadException {
		Group<ThemeInfo> themes = new Group<ThemeInfo>();
		try {
			BaseThemeStorage storage = LockApplication.getStoragePolicy();
			String[] packageNames = storage.getThemeDirectory().list();
			if (packageNames != null) {
				for (String packageName : packageNames) {
					if (storage.getThemeStatus(packageName) == 1) {
						ThemeInfo info = storage.loadLockInfo(packageName);
						if (info != null) {
							themes.add(info);
						}
					}
				}
			}
		} catch (SdCardNotMountedException e) {
			throw new BitmapLoadException(e);
		}
		return themes;
	}

	/**
	 * Fetches the given newer versions like any theme download: the theme's config is written,
	 * then its package is enqueued with the download manager.
	 */
	public void update(Group<ThemeInfo> themes) {
		BaseThemeStorage storage = LockApplication.getStoragePolicy();
		DownloadManagerImpl downloadManager = DownloadManagerImpl.getInstance(LockApplication.getInstance());
		for (ThemeInfo theme : themes) {
			try {
				storage.saveConfig(ThemeInfo.toXml(theme, System.currentTimeMillis()),
						storage.getThemeFile(theme.getPackageName()));
			} catch (SdCardNotMountedException e) {
				continue;
			}
			DownloadRequestBuilder task = theme.toDownloadTask();
			if (task != null) {
				downloadManager.enqueue(task);
			}
		}
	}
}
