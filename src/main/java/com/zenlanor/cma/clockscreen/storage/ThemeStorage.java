/*
 * Contract for theme storage covering theme files, config parsing, download lookup and space
 * checks; BaseThemeStorage supplies the path helpers and its subclasses the rest.
 */
package com.zenlanor.cma.clockscreen.storage;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;

import java.io.File;

public interface ThemeStorage {
	
	/**
	 * 判断是否可用
	 */
	public boolean isAvailable();
	
	public File saveConfig(String configJson, File themeDir) throws SdCardNotMountedException;
	
	public ThemeInfo loadLockInfo(String lockPackage) throws SdCardNotMountedException;
	
	/**
	 * 返回 1 表示主题文件完整可用，否则返回 0
	 */
	public int getThemeStatus(String themePackage) throws SdCardNotMountedException;

	/**
	 * Implementations shown may return null when no usable download record exists.
	 */
	public DownloadItem findDownloadTask(String url, DownloadManagerImpl downloadManager);
	
	public boolean isThemeInstalled(String themePackage) throws SdCardNotMountedException ;
	
	public File getFileInTheme(String packageName, String fileName) throws SdCardNotMountedException;

	public boolean hasEnoughSpace(long fileSize);

}
