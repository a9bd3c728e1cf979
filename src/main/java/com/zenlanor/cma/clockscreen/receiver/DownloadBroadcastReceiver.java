/*
 * Handles download-manager broadcasts for two kinds of download, told apart by the item's
 * description. Items described as "update" are app updates; everything else is a lock screen
 * theme. A notification click opens the package installer for a finished update, or opens
 * ThemeDetailActivity for a theme. A completion broadcast, for themes only, logs an analytics
 * event; on success it renames the downloaded file, gives each ThemeChangeListener a copy of the
 * theme and starts a ThemeDownloadTask.
 */
package com.zenlanor.cma.clockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenlanor.cma.clockscreen.ApiClient;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.ThemeChangeListener;
import com.zenlanor.cma.clockscreen.activity.ThemeDetailActivity;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Description value that marks an app-update download; both branches compare
	 * DownloadItem.description against it.
	 */
	private final String category = "update";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("cyou.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)) { // 点击下载专用通知
			// A missing extra gives -1, which is still queried here; only the first item returned
			// is used.
			long downId = intent.getLongExtra("extra_click_download_id", -1);
			DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context
					.getApplicationContext());
			List<DownloadItem> infoList = manager.queryByIds(downId);
			if (infoList != null && infoList.size() > 0) {
				DownloadItem info = infoList.get(0);
				if (category.equals(info.description)) { // 更新
					// Only a finished update is acted on; clicking an update still running or
					// failed does nothing.
					if (info.status == 8) { // 下载成功
						Intent intentInstallApk = new Intent();
						intentInstallApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentInstallApk.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentInstallApk.setAction(Intent.ACTION_VIEW);
						// The file URI with the APK MIME type makes ACTION_VIEW resolve to the
						// package installer.
						intentInstallApk.setDataAndType(Uri.fromFile(new File(info.fileName)), "application/vnd.android.package-archive");
						context.startActivity(intentInstallApk);
					}
				} else { // 锁屏下载
					ThemeInfo lockInfo = ThemeInfo.fromDownloadItem(info);
					Intent intentTarget = new Intent(context, ThemeDetailActivity.class);
					intentTarget.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// SINGLE_TOP with CLEAR_TOP reuses an existing ThemeDetailActivity rather than
					// stacking a second one.
					intentTarget.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentTarget.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentTarget.putExtra("lockinfo_key", lockInfo);
					intentTarget.putExtra("downloadid", downId);
					intentTarget.putExtra("online", true);
					context.startActivity(intentTarget);
				}
			}
		} else if ("cyou.intent.action.DOWNLOAD_COMPLETE".equals(action)) { // 下载完成广播
			long downId = intent.getLongExtra("extra_download_id", -1);
			if (downId == -1) {
				return;
			}
			DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context.getApplicationContext());
			List<DownloadItem> list = manager.queryByIds(downId);
			// Update downloads are excluded here, so an app update's completion triggers nothing
			// in this receiver.
			if (list != null && list.size() > 0 && !category.equals(list.get(0).description)) {
				DownloadItem info = list.get(0);
				// Status 8, or status 16 with one of the listed reasons, are the only outcomes
				// acted on; anything else is ignored.
				if (info.status == 8) { // 下载成功
					// record download complete
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("lockTheme", info.packageName);
					MobclickAgent.onEvent(context.getApplicationContext(), "DownloadComplete", map);
					onDownloadComplete(info);
				} else if (info.status == 16 && (info.reason == 1008
						|| info.reason == 1000 || info.reason == 4 || info.reason == 1001)) { // 下载失败
					notifyFailed(info);
					// 统计下载失败数据
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("lockTheme", info.packageName + " info.mReason:" + info.reason);
					MobclickAgent.onEvent(context.getApplicationContext(), "DownloadFailed", map);
				}
			}
		}
	}

	private static void notifyFailed(DownloadItem info) {
		Iterator<ThemeChangeListener> iterator = LockApplication.getListeners().iterator();
		while (iterator.hasNext()) {
			iterator.next();
			ThemeInfo lockInfo = ThemeInfo.fromDownloadItem(info);
			try {
				lockInfo.clone();
			} catch (CloneNotSupportedException e) {
			}
		}
	}

	private static void onDownloadComplete(DownloadItem info) {
		File downloadFolder = null;
		try {
			String packageName = info.packageName;
			// Without mounted storage this throws, and the method returns before renaming,
			// notifying listeners or starting the task.
			downloadFolder = LockApplication.getStoragePolicy().getThemeDir(packageName);
			if (!downloadFolder.exists()) { // 不存在就创建目录
				downloadFolder.mkdirs();
			}
		} catch (SdCardNotMountedException e) {
			e.printStackTrace();
			return;
		}
		File unzipLock = new File(downloadFolder, "locker.temp");
		File destZip = new File(downloadFolder, "locker.cy");
		unzipLock.renameTo(destZip);
		// Iterate through the listeners to send a message
		Iterator<ThemeChangeListener> iterator = LockApplication.getListeners()
				.iterator();
		while (iterator.hasNext()) {
			ThemeChangeListener listener = iterator.next();
			// Each listener gets its own clone stamped with the current time; if clone throws,
			// target stays null and addTheme receives null.
			ThemeInfo lockInfo = ThemeInfo.fromDownloadItem(info);
			ThemeInfo target = null;
			try {
				target = (ThemeInfo) lockInfo.clone();
				target.setLastModified(System.currentTimeMillis());
			} catch (CloneNotSupportedException e) {
			}
			listener.addTheme(target);
		}
		// One task per completed download, started after every listener has been called.
		ThemeDownloadTask task = new ThemeDownloadTask(new ApiClient(),
				info.packageName);
		task.execute();
	}
}
