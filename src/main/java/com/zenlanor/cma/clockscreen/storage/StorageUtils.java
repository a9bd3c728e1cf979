/*
 * Reports total and free bytes of external storage and whether it is mounted read-write. Both
 * sizes come from StatFs and are -1 when StatFs rejects the path.
 */
package com.zenlanor.cma.clockscreen.storage;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {


	public static long getTotalSize() {  
		try {  
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

			// Before API 18 the size is block count times block size in long arithmetic: 1000000
			// blocks of 4096 bytes give 4096000000, past the int range.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {  
				long blockCount = statFs.getBlockCount();  
				long blockSize = statFs.getBlockSize();  
				return blockCount*blockSize;
			}  
			else {  
				return statFs.getTotalBytes();
			}
		} catch (IllegalArgumentException e) {  
		}  
		return  -1;
	}  
	
	/**
	 *         SD卡的剩余空间
	 */
	public static long getAvailableSize(){
		try {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
				long count = fs.getAvailableBlocks();
				long size = fs.getBlockSize();  

				return count * size;
			}else{
				return fs.getAvailableBytes();
			}
		} catch (IllegalArgumentException e) {
		}
		return -1;
	}
	
	/**
	 * 判断sdcard是否存在
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
