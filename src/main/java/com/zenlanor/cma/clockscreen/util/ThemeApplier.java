package com.zenlanor.cma.clockscreen.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.WindowManager;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.core.LockerUtils;

/**
 * Puts the lock-screen wallpaper the user picked (in_use_wallpaper_type: 1 system, 2 own
 * picture, 0 the theme's own) behind the lock screen, where the theme in use supports one.
 */
public final class ThemeApplier {

	public static void apply(Activity activity) {
		if (!LockApplication.getThemeConfig().isWallpaperSupported(
				LockerUtils.getLockerPackageName(activity))) {
			return;
		}
		switch (Settings.System.getInt(activity.getContentResolver(), "in_use_wallpaper_type", 0)) {
		case 1:
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			break;
		case 2:
			// The picked picture's path is kept under this key (see WallpaperItemClickListener).
			String path = Settings.System.getString(activity.getContentResolver(), "");
			Drawable wallpaper = path == null ? null : Drawable.createFromPath(path);
			if (wallpaper != null) {
				activity.getWindow().setBackgroundDrawable(wallpaper);
			}
			break;
		default:
			break;
		}
	}
}
