/*
 * Background worker that prepares the chosen lock theme and reports the outcome through a Handler.
 * A downloaded theme's locker.cy is checked for a matching package name and copied as locker.apk
 * into a freshly emptied private lock_dex directory; the built-in theme goes through
 * LockerUtils.initApplyLockerScreen instead. On success the package name is written to a system
 * setting, and either way the handler receives message 1 for success or 0 for failure.
 */
package com.zenlanor.cma.clockscreen.helpers;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.core.LockerUtils;

public final class ApplyLockerThread extends Thread {

	private ThemeInfo themeInfo;

	private Context context;

	private Handler handler;
	
	public ApplyLockerThread(Context context, Handler handler, ThemeInfo lockInfo) {

		this.context = context;
		this.handler = handler;
		this.themeInfo = lockInfo;
	}

	@Override
	public void run() {
		boolean result;
		if (!themeInfo.isBuiltIn()) {
			String packageName = themeInfo.getPackageName();
			Log.d("Utils", "initApplyLockerScreen");
			File dir = context.getDir("lock_dex", Context.MODE_PRIVATE);
			File importDexFile = new File(dir, "locker.apk");
			Log.d("Utils", "file.getAbsolutePath()=" + importDexFile.getAbsolutePath());
			
			// The old directory must be gone before mkdir, because mkdir returns false when the
			// directory still exists.
			if (!LockerUtils.deleteRecursively(dir)) {
				Log.d("Utils", "delete dir false dir=" + dir.getAbsolutePath()); 
				result = false;
			} else if (!dir.mkdir()) {
				Log.d("Utils", "mk dir false dir=" + dir.getAbsolutePath());
				result = false;
			} else {
				Log.d("Utils", "ExternalStorage.absolutepath=" + LockerUtils.getStorageDir().getAbsolutePath());
				Log.d("Utils", "packageName=" + packageName);
				// 将主题目录下的 locker.cy 复制为私有目录中的 locker.apk
				// (only a package file that holds this theme's package)
				String themeFile = LockerUtils.getStorageDir().getAbsolutePath() + "/" + packageName + "/locker.cy";
				// The && short-circuits, so nothing is copied when the file's package name differs
				// from the theme's.
				result = packageName.equals(LockerUtils.getPackageNameFromApk(context, themeFile))
						&& LockerUtils.copyFileByPath(themeFile, importDexFile.getAbsolutePath());

				if (!result) {
					Log.d("Utils", "copy file false dir");
				}
			}
		} else {
			result = LockerUtils.initApplyLockerScreen(context, "com.zenlanor.cma.clocker.theme.rightslide");
		}
		if (result) {
			Settings.System.putString(context.getContentResolver(), "com.zenlanor.cma.clocker.settings.THEME_PACKAGE",themeInfo.getPackageName());
		}
		
		handler.sendEmptyMessage(result ? 1 : 0);
	}
	
}
