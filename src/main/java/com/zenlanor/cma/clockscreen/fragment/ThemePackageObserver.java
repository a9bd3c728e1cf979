/*
 * Keeps LocalThemeFragment's enabled theme in step with the theme-package system setting.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

final class ThemePackageObserver extends ContentObserver {

	final LocalThemeFragment fragment;
	
	ThemePackageObserver(LocalThemeFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		String hasSelectedPackageName = Settings.System.getString(
				fragment.context.getContentResolver(),
				"com.zenlanor.cma.clocker.settings.THEME_PACKAGE");
		fragment.selectTheme(hasSelectedPackageName);
	}
	
	
}
