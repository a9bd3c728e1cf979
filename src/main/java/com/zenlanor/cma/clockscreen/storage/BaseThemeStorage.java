/*
 * Shared base for theme storage: it builds theme paths under external storage and deletes theme
 * folders, while isAvailable and the remaining ThemeStorage methods come from subclasses. Every
 * path method first calls isAvailable and throws SdCardNotMountedException when it is false, so an
 * unavailable subclass fails all path lookups. The alias methods only forward to other members,
 * and loadDefaultLockInfo reads the built-in theme's config from the app's assets.
 */
package com.zenlanor.cma.clockscreen.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;

public abstract class BaseThemeStorage implements ThemeStorage {
	
	public static ThemeInfo loadDefaultLockInfo(Context context) {
		
		try {
			return ThemeInfo.parse(context.getResources().getAssets().open("com.zenlanor.cma.clocker.theme.rightslide/config"));
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		
		// 读取或解析失败时返回 null
		return null;
	}
	
	public final File getThemeDirectory() throws SdCardNotMountedException {
		
		if (!isAvailable()) {
			throw new SdCardNotMountedException();
		}
		// Resolves to clauncher.cyou.inc/CLocker/theme under external storage; the mkdirs result
		// is not checked, so the returned directory may not exist.
		File dir = new File(Environment.getExternalStorageDirectory(), "clauncher.cyou.inc"  + File.separator + "CLocker" + File.separator +"theme");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public final File getThemeFile(String themePackage) throws SdCardNotMountedException {
		if (!isAvailable()) {
			throw new SdCardNotMountedException();
		}
		// getThemeDirectory repeats the availability check and also creates the theme root as a
		// side effect.
		return new File(getThemeDirectory(), themePackage);
	}
	
	public final void deleteTheme(String themePackage) throws SdCardNotMountedException {
		
		if (!isAvailable()) {
			throw new SdCardNotMountedException();
		}
		
		File themeFile = getThemeFile(themePackage);
		// The boolean returned by deleteRecursively is not checked here.
		FileUtils.deleteRecursively(themeFile);
	}

	// The same calls under the names the theme screens, downloads and receivers use.

	public final File getThemePath(String themePackage) throws SdCardNotMountedException {
		return getThemeFile(themePackage);
	}

	public final File getThemeDir(String themePackage) throws SdCardNotMountedException {
		return getThemeFile(themePackage);
	}

	public final File getPackageDir(String themePackage) throws SdCardNotMountedException {
		return getThemeFile(themePackage);
	}

	public final File getThemeFile(String themePackage, String fileName) throws SdCardNotMountedException {
		return getFileInTheme(themePackage, fileName);
	}

	public final File writeFile(String config, File themeDir) throws SdCardNotMountedException {
		return saveConfig(config, themeDir);
	}

	public final DownloadItem findDownload(String url, DownloadManagerImpl downloadManager) {
		return findDownloadTask(url, downloadManager);
	}

	public final boolean themeExists(String themePackage) throws SdCardNotMountedException {
		return isThemeInstalled(themePackage);
	}

	public final void checkStorage() throws SdCardNotMountedException {
		// Called only for its side effects: it throws when storage is unavailable and creates the
		// theme root if missing.
		getThemeDirectory();
	}
	

}
