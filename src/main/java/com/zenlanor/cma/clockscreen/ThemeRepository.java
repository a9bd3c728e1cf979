package com.zenlanor.cma.clockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenlanor.cma.clockscreen.bean.Group;
import com.zenlanor.cma.clockscreen.exception.BitmapLoadException;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.storage.BaseThemeStorage;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.zenlanor.cma.downloadmanager.DownloadRequestBuilder;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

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

	/** The configs of the newer versions being fetched, by download id. */
	private static final Map<Long, String> pendingConfigs = new Hashtable<Long, String>();
	private static BroadcastReceiver updateReceiver;

	/**
	 * Fetches the given newer versions like any theme download. The installed version's config
	 * stays until the new package has arrived; a failed update's download is dropped, so the
	 * installed version stays listed and usable.
	 */
	public void update(Group<ThemeInfo> themes) {
		DownloadManagerImpl downloadManager = DownloadManagerImpl.getInstance(LockApplication.getInstance());
		synchronized (pendingConfigs) {
			if (updateReceiver == null) {
				updateReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						long id = intent.getLongExtra("extra_download_id", -1);
						String config = pendingConfigs.remove(id);
						DownloadManagerImpl downloadManager = DownloadManagerImpl.getInstance(context);
						List<DownloadItem> rows = downloadManager.queryByIds(id);
						if (config == null || rows.isEmpty()) {
							return;
						}
						if (rows.get(0).status != 8) {
							downloadManager.deleteDownloads(id);
							return;
						}
						try {
							BaseThemeStorage storage = LockApplication.getStoragePolicy();
							storage.saveConfig(config, storage.getThemeFile(rows.get(0).packageName));
						} catch (SdCardNotMountedException e) {
						}
					}
				};
				LockApplication.getInstance().registerReceiver(updateReceiver,
						new IntentFilter("cyou.intent.action.DOWNLOAD_COMPLETE"));
			}
		}
		for (ThemeInfo theme : themes) {
			DownloadRequestBuilder task = theme.toDownloadTask();
			if (task != null) {
				pendingConfigs.put(downloadManager.enqueue(task), ThemeInfo.toXml(theme, System.currentTimeMillis()));
			}
		}
	}
}
