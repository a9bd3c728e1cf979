package com.zenlanor.cma.clockscreen;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersion {

	/** The versionName of this app, "" when the package can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
