package com.zenlanor.cma.core.plugin;

import android.content.Context;

import java.io.File;

/**
 * Holds the loaded theme plug-in for the process.
 */
public final class PluginHolder {
	public static PluginLoader pluginLoader;

	/** Drops the loaded plug-in, so that ensureLoaded reads the package file again. */
	public static synchronized void dropPlugin() {
		pluginLoader = null;
		PluginLoader.classLoader = null;
	}

	/** Loads lock_dex/locker.apk unless loaded; false when there is no package file. */
	public static synchronized boolean ensureLoaded(Context context) {
		if (pluginLoader == null) {
			File apk = new File(context.getDir("lock_dex", Context.MODE_PRIVATE), "locker.apk");
			if (!apk.exists()) {
				return false;
			}
			pluginLoader = new PluginLoader(context, apk);
		}
		return true;
	}
}
