/*
 * Deletes a file or a directory tree depth first; the method is synchronized on the class, so
 * concurrent deletions run one at a time.
 */
package com.zenlanor.cma.clockscreen.storage;

import java.io.File;

public final class FileUtils {
 
	public static synchronized boolean deleteRecursively(File file) {

		boolean deleted = false;
		if (file.isFile()) {
			deleted = file.delete();
		} else if (file.isDirectory()) {
			
			File[] innerFiles = file.listFiles();
			
			if (innerFiles == null || innerFiles.length == 0) {
				deleted = file.delete();
			} else {
				for(File inner : innerFiles) {
					deleteRecursively(inner);
				}
				deleted = file.delete();
			}
			
		}
		// Only the top-level delete decides the result, and a missing path gives false.
		return deleted;
	}

}
