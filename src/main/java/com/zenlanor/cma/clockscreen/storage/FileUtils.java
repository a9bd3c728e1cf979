package com.zenlanor.cma.clockscreen.storage;

import java.io.File;

public final class FileUtils {
 
	public static synchronized boolean deleteRecursively(File file) {

		boolean local = false;
		if (file.isFile()) {
			local = file.delete();
		} else if (file.isDirectory()) {
			
			File[] innerFiles = file.listFiles();
			
			if (innerFiles == null || innerFiles.length == 0) {
				local = file.delete();
			} else {
				for(File inner : innerFiles) {
					deleteRecursively(inner);
				}
				local = file.delete();
			}
			
		}
		return local;
	}

}
