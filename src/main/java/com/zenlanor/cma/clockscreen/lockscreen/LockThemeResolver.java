package com.zenlanor.cma.clockscreen.lockscreen;

import android.content.Context;

import com.zenlanor.cma.core.LockerUtils;

/**
 * Finds the package of the theme in use (the THEME_PACKAGE setting).
 */
public final class LockThemeResolver {

	public static String resolve(Context context) throws LockThemeException {
		String theme = LockerUtils.getLockerPackageName(context);
		if (theme == null || theme.length() == 0) {
			throw new LockThemeException("no theme in use");
		}
		return theme;
	}
}
