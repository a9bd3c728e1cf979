/*
 * Builds the list of locally stored lock-screen themes on a background thread and hands it to a
 * LocalThemeFragment. The built-in default theme is added first. Then each package in the storage
 * policy's theme directory with status 1 is loaded, and packages with status 2 are deleted along
 * the way. The theme named in the theme-package system setting is marked enabled. When nothing
 * matches, or storage cannot be read, the default is enabled and written back as the active theme.
 * Weak references let the fragment and activity be collected while the task runs.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.ToastUtils;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.storage.BaseThemeStorage;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.core.LockerUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;

final class LoadLocalThemeTask
		extends
			AsyncTask<Object, Object, ModelList<ThemeInfo>> {

	/**
	 * Held weakly so that a task outliving its fragment or activity does not keep them in memory;
	 * get() is checked for null before use.
	 */
	private WeakReference<LocalThemeFragment> fragmentRef;
	private WeakReference<Context> contextRef;

	/**
	 * Set when the SD card is not mounted while reading or deleting themes; onPostExecute then
	 * shows the device-not-found toast.
	 */
	private Exception loadException;
	private String hasSelectedPackageName;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ModelList<ThemeInfo> doInBackground(Object... params) {
		return loadLocalThemes();
	}

	@Override
	protected void onPostExecute(ModelList<ThemeInfo> result) {
		super.onPostExecute(result);
		// A null result means the activity was already gone when loading began, so nothing is
		// shown.
		if (result != null) {
			if (fragmentRef != null && fragmentRef.get() != null
					&& contextRef != null && contextRef.get() != null) {
				if (loadException != null) {
					ToastUtils.showToastRes(contextRef.get(),
							R.string.error_divice_not_found, Toast.LENGTH_SHORT);
				}
			}
			if (fragmentRef != null && fragmentRef.get() != null) {
				LocalThemeFragment fragment = fragmentRef.get(); 
				// The fragment's list is refilled in place rather than replaced, so anything
				// holding fragment.themes, such as the click listener, sees the new items.
				fragment.themes.clear();
				fragment.themes.addAll(result); 
				// Sorting can move the default theme out of the first slot, so grid positions
				// follow the comparator, not load order.
				Collections.sort(fragment.themes, fragment.comparator);
				fragment.adapter.setData(fragment.themes);
				fragment.adapter.notifyDataSetChanged();
			}

		}
	}

	LoadLocalThemeTask(LocalThemeFragment fragment) {
		fragmentRef = new WeakReference<LocalThemeFragment>(fragment);
		contextRef = new WeakReference<Context>(fragment.getActivity());
	}

	private ModelList<ThemeInfo> loadLocalThemes() {
		ModelList<ThemeInfo> themes;
		if (contextRef != null && contextRef.get() != null) {
			themes = new ModelList<ThemeInfo>();
			// Reads the package of the theme currently in use; this is null if the setting was
			// never written.
			hasSelectedPackageName = Settings.System.getString(contextRef.get()
					.getContentResolver(), "com.zenlanor.cma.clocker.settings.THEME_PACKAGE");
			boolean isCurrentUsed = false;
			boolean isDefaultUsed;
			LockApplication.getStoragePolicy();
			ThemeInfo defaultTheme = BaseThemeStorage
					.loadDefaultLockInfo(contextRef.get());
			defaultTheme.markBuiltIn();
			// Every theme listed here gets selected set, the same flag that OnlineThemeFragment
			// sets for installed themes; enabled marks the one in use.
			defaultTheme.setSelected(true);
			// The default counts as in use only when the setting names the rightslide package.
			if ("com.zenlanor.cma.clocker.theme.rightslide".equals(hasSelectedPackageName)) {
				isDefaultUsed = true;
				defaultTheme.setEnabled(true);
			} else {
				isDefaultUsed = false;
				defaultTheme.setEnabled(false);
			}
			themes.add(defaultTheme);
			try {
				File themeDirectory = LockApplication.getStoragePolicy()
						.getThemeDirectory();
				String[] themePackageNames = themeDirectory.list();
				if (themePackageNames != null) {

					for (String packageName : themePackageNames) {
						// Status 1 is listed, status 0 is skipped and status 2 is deleted from
						// storage; any other value is ignored.
						if (LockApplication.getStoragePolicy().getThemeStatus(
								packageName) == 1) {
							ThemeInfo info = null;
							// A failed load drops only that package and records the exception; the
							// loop goes on with the rest.
							try {
								info = LockApplication.getStoragePolicy()
										.loadLockInfo(packageName);
							} catch (SdCardNotMountedException e) {
								loadException = e;
							}
							if (null != info) {
								info.setSelected(true);
								if (hasSelectedPackageName != null
										&& hasSelectedPackageName.equals(info
												.getPackageName())) {
									info.setEnabled(true);
									isCurrentUsed = true;
								}
								themes.add(info);
							}

						} else if (LockApplication.getStoragePolicy()
								.getThemeStatus(packageName) == 0) {
							// not shown
						} else if (LockApplication.getStoragePolicy()
								.getThemeStatus(packageName) == 2) {
							try {
								LockApplication.getStoragePolicy()
										.deleteTheme(packageName);
							} catch (SdCardNotMountedException e) {
								loadException = e;
							}
						}
					}
				}
				// Neither a stored theme nor the default matched the setting (for example, it
				// names a package no longer on storage). So the default is enabled, and both the
				// locker screen and the setting are reset to it.
				if (!isCurrentUsed && !isDefaultUsed) {
					defaultTheme.setEnabled(true);

					// 没有启用的主题时，恢复为默认主题
					if (contextRef != null && contextRef.get() != null) {
						LockerUtils.initDefaultLockerScreen(contextRef.get(),
								"com.zenlanor.cma.clocker.theme.rightslide");
						Settings.System.putString(contextRef.get()
								.getContentResolver(),
								"com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
								"com.zenlanor.cma.clocker.theme.rightslide");
					}
				}
			} catch (SdCardNotMountedException e) {
				// If the theme directory cannot be reached, only the default is listed, and it is
				// enabled and restored as the active theme.
				loadException = e;
				defaultTheme.setEnabled(true);

				// 存储不可用时，恢复为默认主题
				if (contextRef != null && contextRef.get() != null) {
					LockerUtils.initDefaultLockerScreen(contextRef.get(),
							"com.zenlanor.cma.clocker.theme.rightslide");
					Settings.System.putString(contextRef.get()
							.getContentResolver(),
							"com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
							"com.zenlanor.cma.clocker.theme.rightslide");
				}
			}
		} else {
			themes = null;
		}

		return themes;
	}
}
