package com.zenlanor.cma.clockscreen;

import android.content.Context;

import com.zenlanor.cma.clockscreen.bean.Group;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public final class AppInfoUtils {

	private AppInfoUtils() {
	}

	public static String getVersionName(Context context) {
		return AppVersion.getVersionName(context);
	}

	/** The release channel, the one the update check sends. */
	public static String getChannelId(Context context) {
		return "10000";
	}

	/** The installed themes as "packageName:versionCode" pairs joined by ",". */
	public static String buildLocalVersions(Group<ThemeInfo> themes) {
		StringBuilder versions = new StringBuilder();
		for (ThemeInfo theme : themes) {
			if (versions.length() > 0) {
				versions.append(',');
			}
			versions.append(theme.getPackageName()).append(':').append(theme.getVersionCode());
		}
		return versions.toString();
	}
}
