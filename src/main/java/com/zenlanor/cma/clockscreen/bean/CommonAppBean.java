/*
 * Holds one common app's package name, launcher entry, application info and two int fields,
 * installed and type. It has no logic: each setter stores its value as given, so nothing keeps the
 * ResolveInfo, ApplicationInfo and package name consistent with one another.
 */
package com.zenlanor.cma.clockscreen.bean;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

/**
 * One app of the lock screen's common-apps drawer (a row of the common_app table).
 */
public class CommonAppBean {
	private String packageName;
	private ResolveInfo resolveInfo;
	private ApplicationInfo applicationInfo;
	private int installed;
	private int type;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	public void setInstalled(int installed) {
		this.installed = installed;
	}

	public void setType(int type) {
		this.type = type;
	}
}
