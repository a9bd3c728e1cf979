package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.helpers.ThemeEntry;

/**
 * The "new version" dialog: shows the release notes of the update record, and its update button
 * downloads the release (the record's version holds the download url).
 */
public class UpdateDialog {
	public final CustomDialog dialog;

	public UpdateDialog(final Context context, final ThemeEntry updateInfo) {
		TextView message = new TextView(context);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		message.setPadding(padding, padding, padding, padding);
		if (updateInfo.description != null) {
			message.setText(Html.fromHtml(updateInfo.description));
		}
		dialog = new ConfirmDialog(context)
				.setTitle(R.string.update_dialog_title)
				.setView(message)
				.setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						AppHelper.downloadUpdate(context, updateInfo.downloadUrl);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
