/*
 * Holds the content URI for download rows and sorts numeric status codes into ranges.
 */
package com.zenlanor.cma.downloadmanager;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadContract implements BaseColumns {

	public static final Uri contentUri = Uri.parse("content://cyoudownloads/my_downloads");

	public static boolean isStatusError(int status) {
		return (status >= 400) && (status < 600);
	}

	public static boolean isStatusCompleted(int status) {
		// Completed means a 2xx success or a 4xx/5xx error, so 200 and 404 count, while 190 and
		// 600 do not.
		return ((status >= 200) && (status < 300)) || ((status >= 400) && (status < 600));
	}
}
