/*
 * Holds one app's package name, launcher entry and two tick flags for the picker.
 */
package com.zenlanor.cma.clockscreen.bean;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

/**
 * One launcher app of the installed-apps picker: selected is its tick, oldSelected the tick it had
 * when the picker opened.
 */
public class InstalledAppBean {
	private String packageName;
	private ResolveInfo resolveInfo;
	private boolean selected;
	private boolean oldSelected;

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

	/**
	 * The value is derived, not stored: it follows the current ResolveInfo's activity entry and is
	 * null until one is set.
	 */
	public ApplicationInfo getApplicationInfo() {
		return resolveInfo == null ? null : resolveInfo.activityInfo.applicationInfo;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * This leaves oldSelected alone, so the two flags differ after a tick is flipped until
	 * setOldSelected is called.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isOldSelected() {
		return oldSelected;
	}

	public void setOldSelected(boolean oldSelected) {
		this.oldSelected = oldSelected;
	}
}
