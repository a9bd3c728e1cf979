package com.zenlanor.cma.clockscreen.lockscreen;

import android.app.Activity;
import android.view.View;

import com.zenlanor.cma.core.LockScreenLoader;
import com.zenlanor.cma.core.plugin.PluginHolder;

/**
 * The theme's own lock screen view, loaded from its plug-in (lock_dex/locker.apk) as
 * core.MainActivity loads it.
 */
public final class LiveLockScreen implements LockScreenView {
	private View view;

	@Override
	public void init(Activity activity) throws Exception {
		// The plug-in is read again, so a theme applied since the last lock screen is picked up.
		PluginHolder.dropPlugin();
		if (!PluginHolder.ensureLoaded(activity)) {
			throw new LockThemeException("no theme package");
		}
		view = new LockScreenLoader(activity).createLockScreenView();
		if (view == null) {
			throw new LockThemeException("theme view not created");
		}
	}

	@Override
	public View getView() {
		return view;
	}
}
