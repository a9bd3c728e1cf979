package com.zenlanor.cma.clockscreen.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the progress dialog closes it and stops its progress timer; the send itself goes on.
 */
final class FeedbackDialogKeyListener implements DialogInterface.OnKeyListener {
	private final FeedBackActivity activity;

	FeedbackDialogKeyListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (activity.timer != null) {
				activity.timer.cancel();
				activity.timer = null;
			}
			dialog.dismiss();
		}
		return true;
	}
}
