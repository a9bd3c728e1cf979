/*
 * Dialog button handler that passes the first download's file to the activity that views the apk
 * type, through an ACTION_VIEW intent.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenlanor.cma.downloadmanager.DownloadItem;

import java.io.File;
import java.util.List;

/**
 * Opens the downloaded release apk (the first download) for install.
 */
final class InstallUpdateListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final List<DownloadItem> downloads;

	InstallUpdateListener(Context context, List<DownloadItem> downloads) {
		this.context = context;
		this.downloads = downloads;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work when the held Context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Needs a non-empty list whose first row has a file path; the file goes as a file URI with
		// the apk MIME type.
		intent.setDataAndType(Uri.fromFile(new File(downloads.get(0).fileName)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
