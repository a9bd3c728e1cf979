/*
 * Theme store on external storage. saveConfig and loadLockInfo write and parse each theme's config
 * file, getThemeStatus compares the config's recorded size with locker.cy and consults the
 * download manager, and isThemeInstalled and findDownloadTask build on those. isAvailable always
 * returns true, so mount checks happen only where StorageUtils is called.
 */
package com.zenlanor.cma.clockscreen.storage;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class SdCardThemeStorage extends BaseThemeStorage {
	
	public boolean isAvailable() {
		return true;
	}
	
	public File saveConfig(String configJson, File themeDir) {

		byte[] data = configJson.getBytes();
		BufferedOutputStream stream = null;
		FileOutputStream fOut = null;
		if (!themeDir.exists()) {
			themeDir.mkdirs();
		}

		try {

			File file = new File(themeDir, "config");

			fOut = new FileOutputStream(file);

			stream = new BufferedOutputStream(fOut);
			stream.write(data);

		} catch (IOException e) {
			// 写入失败时仍返回目录
		} finally {
			if (stream != null) {
				try {
					// Closing the buffered stream flushes it and closes fOut, so the later
					// fOut.close has no further effect.
					stream.close();
				} catch (IOException e) {
				}
			}
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return themeDir;
	}
    
	public ThemeInfo loadLockInfo(String lockPackage) throws SdCardNotMountedException {

		File file = new File(getThemeFile(lockPackage), "config");
		ThemeInfo lockInfo = null;
		if (file.exists()) {
			try {
				// A missing config or any IO or parse error leaves lockInfo null.
				lockInfo = ThemeInfo.parse(new FileInputStream(file));
			} catch (IOException e) {
			} catch (XmlPullParserException e) {
			}
		}

		return lockInfo;
	}
	
	/**
	 * 返回 1 表示主题文件完整可用，否则返回 0
	 */
	@Override
	public int getThemeStatus(String themePackage) throws SdCardNotMountedException {
		if(themePackage.equals("com.zenlanor.cma.clocker.theme.rightslide")){
			return 0;
		}
		File file = new File(getThemeFile(themePackage), "locker.cy");
		File configFile = new File(getThemeFile(themePackage), "config");
		if (configFile.exists() && file.exists()) {
			try {
				ThemeInfo lockInfo = ThemeInfo.parse(new FileInputStream(configFile));
				// Example: a config size of 1048576 and a 1048576-byte locker.cy go on to the
				// download check, while a 500000-byte file falls through to 0.
				if (lockInfo.getSize() == file.length()) {
					String url = lockInfo.getUrl();
					if (url == null) {
						// A null URL is swapped for a fixed one so queryByUrl gets a non-null
						// argument.
						url = "http://justfornotnull" ;
					}
					DownloadManagerImpl downloadManager = DownloadManagerImpl.getInstance(LockApplication.getInstance());
					List<DownloadItem> list = downloadManager.queryByUrl( url);
					// With no record, or when the first record's status is 8, the theme counts as
					// complete; any other status gives 0.
					if(list.size()==0){
						return 1;
					}
					else if(list.get(0).status==8){
						return 1;
					}else{
						return 0;
					}
				}
			} catch (Exception e) {
			}

		} 
		return 0;
	}

	@Override
	public DownloadItem findDownloadTask(String url,
			DownloadManagerImpl downloadManager) {
		
		if(url==null){
			url = "http://justfornotnull";
		}
		
		List<DownloadItem> list = downloadManager.queryByUrl(url);
		
		DownloadItem downloadInfo = null;
		
		if (list != null && list.size() > 0) {
			downloadInfo = list.get(0);

				try {
					ThemeInfo lockInfo = loadLockInfo(downloadInfo.packageName);
					if (lockInfo == null) {
						// A record whose package has no readable config is removed from the
						// download manager, and null is returned.
						downloadManager.deleteDownloads(new long[]{downloadInfo.id});
						downloadInfo = null;
					}
				} catch (SdCardNotMountedException e) {
					// 存储不可用时保留下载记录
				}

		}
		return downloadInfo;
	}

	@Override
	public boolean hasEnoughSpace(long fileSize) {
		// Keeps 5 MiB of headroom: a 2 MiB file needs more than 7340032 free bytes, and the -1
		// from a failed StatFs fails for any non-negative size.
		return StorageUtils.getAvailableSize() >  fileSize + 5 * 1024 *1024;
		
	}

	@Override
	public boolean isThemeInstalled(String themePackage) throws SdCardNotMountedException {
		boolean result = false;
		if (StorageUtils.isExternalStorageMounted()) {
			File externalThemeStorage = getThemeDirectory();
			if(externalThemeStorage!=null){
				String[] themes = externalThemeStorage.list();
				if(themes!=null){
					for (String theme : themes) {
						if (theme.equals(themePackage)) {
							// A directory named after the package counts as installed only if its
							// status is nonzero, so the built-in package always gives false.
							result = getThemeStatus(themePackage) != 0;
							break;
						}
					}
				}
			}
	
		}
		return result;
	}
	
	public  File getFileInTheme(String packageName,String fileName) throws SdCardNotMountedException{
		File path = getThemeFile(packageName);
		return new File(path,fileName);
	}

}
