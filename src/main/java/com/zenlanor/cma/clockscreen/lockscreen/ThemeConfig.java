package com.zenlanor.cma.clockscreen.lockscreen;

import android.content.Context;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.util.PrefUtil;
import com.zenlanor.cma.core.LockerUtils;

import java.io.File;

/**
 * What the theme in use allows on the lock screen, read from its files when this is made.
 */
public final class ThemeConfig {
	private final Context context;
	private final boolean live;

	public ThemeConfig(Context context) {
		this.context = context;
		String theme = LockerUtils.getLockerPackageName(context);
		File apk = new File(context.getDir("lock_dex", Context.MODE_PRIVATE), "locker.apk");
		live = theme != null && apk.exists()
				&& theme.equals(LockerUtils.getPackageNameFromApk(context, apk.getPath()));
	}

	/** The theme's plug-in is in place, so its own view can be shown. */
	public boolean isLiveTheme() {
		return live;
	}

	/** The common-apps drawer has apps to offer besides this one. */
	public boolean isRecommendEnabled() {
		return PrefUtil.getLauncherApps(context).size() > 1;
	}

	/**
	 * A plug-in view is captured for the blur; a static lock screen is the theme's picture
	 * already.
	 */
	public boolean canCaptureLockScreen() {
		return live;
	}

	/** A theme with a plug-in package draws over the wallpaper the user picks. */
	public boolean isWallpaperSupported(String theme) {
		if (theme == null) {
			return false;
		}
		if ("com.zenlanor.cma.clocker.theme.rightslide".equals(theme)) {
			return true;
		}
		try {
			return LockApplication.getStoragePolicy().getFileInTheme(theme, "locker.cy").exists();
		} catch (Exception e) {
			return false;
		}
	}
}
