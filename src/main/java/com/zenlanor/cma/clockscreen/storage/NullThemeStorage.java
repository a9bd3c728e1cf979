/*
 * Storage used when external storage can't be used: isAvailable reports false, file operations
 * throw SdCardNotMountedException, findDownloadTask returns null and hasEnoughSpace returns false.
 * Because isAvailable is false, the path and delete methods inherited from BaseThemeStorage throw
 * as well.
 */
package com.zenlanor.cma.clockscreen.storage;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;

import java.io.File;

public final class NullThemeStorage extends BaseThemeStorage {

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public File saveConfig(String configJson, File themeDir) throws SdCardNotMountedException {
		throw new SdCardNotMountedException();
	}

	@Override
	public ThemeInfo loadLockInfo(String lockPackage) throws SdCardNotMountedException {
		throw new SdCardNotMountedException();
	}



	@Override
	public int getThemeStatus(String themePackage) throws SdCardNotMountedException {
		throw new SdCardNotMountedException();
	}

	@Override
	public DownloadItem findDownloadTask(String url,
			DownloadManagerImpl downloadManager) {
		return null;
	}

	@Override
	public boolean isThemeInstalled(String themePackage)
			throws SdCardNotMountedException {
		throw new SdCardNotMountedException();
	}
	
	@Override
	public  File getFileInTheme(String packageName,String fileName) throws SdCardNotMountedException{
		throw new SdCardNotMountedException();
	}

	/**
	 * Returning false makes every space check fail, whatever the size.
	 */
	@Override
	public boolean hasEnoughSpace(long fileSize) {
		return false;
	}

}
