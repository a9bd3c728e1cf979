/*
 * Orders themes with the rightslide package first, then by lastModified, newest first.
 */
package com.zenlanor.cma.clockscreen.helpers;

import java.util.Comparator;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;

public final class ThemeComparator implements Comparator<ThemeInfo> {

	@Override
	public int compare(ThemeInfo leftLock, ThemeInfo rightLock) {
		// Returns 1 (left sorts after right) when left isn't rightslide and right is, or left is
		// older: lastModified 5 against 9 gives 1.
		if (!"com.zenlanor.cma.clocker.theme.rightslide".equals(leftLock.getPackageName())  
				&& ("com.zenlanor.cma.clocker.theme.rightslide".equals(rightLock.getPackageName())  
						|| (leftLock.getLastModified() < rightLock.getLastModified()))) {
			return 1;
		}
		if (leftLock.getLastModified() == rightLock.getLastModified()
				&& "com.zenlanor.cma.clocker.theme.rightslide".equals(leftLock.getPackageName())
				== "com.zenlanor.cma.clocker.theme.rightslide".equals(rightLock.getPackageName())) {
			return 0;
		}

		return -1;
	}

}
