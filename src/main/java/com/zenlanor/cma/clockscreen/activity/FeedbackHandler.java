package com.zenlanor.cma.clockscreen.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.ToastUtils;

/**
 * On the main thread: 1000 moves the dots of the progress text, 1 (sent) and -1 (failed) close the
 * progress dialog and tell the user; after a success the screen closes.
 */
final class FeedbackHandler extends Handler {
	private final FeedBackActivity activity;

	FeedbackHandler(FeedBackActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			StringBuilder text = new StringBuilder(activity.sendText);
			for (int i = 0; i < msg.arg1 % 4; i++) {
				text.append('.');
			}
			activity.dialogText.setText(text);
			break;
		case 1:
		case -1:
			if (activity.timer != null) {
				activity.timer.cancel();
				activity.timer = null;
			}
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if (msg.what == 1) {
				ToastUtils.showToastRes(activity.getApplicationContext(),
						R.string.userfeedback_success, Toast.LENGTH_SHORT);
				activity.finish();
			} else {
				ToastUtils.showToastRes(activity.getApplicationContext(),
						R.string.userfeedback_failed, Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
}
