package com.zenlanor.cma.core.plugin;

import android.content.Context;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * The class loader over the applied theme's package file (lock_dex/locker.apk); classes it does
 * not hold come from the host's loader.
 */
public final class PluginLoader {
	public static ClassLoader classLoader;
	/** Path of the package file, also read as the theme's asset path. */
	public static String desPath;

	PluginLoader(Context context, File apk) {
		desPath = apk.getAbsolutePath();
		classLoader = new DexClassLoader(desPath, apk.getParent(), null,
				context.getClassLoader());
	}
}
