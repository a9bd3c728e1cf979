package com.zenlanor.cma.clockscreen.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.zenlanor.cma.clockscreen.helpers.WallpaperBitmaps;

/**
 * Captures the lock screen, blurs it off the main thread, lays it under the common-apps drawer
 * and slides the drawer in.
 */
final class BlurTask extends AsyncTask<Void, Void, Bitmap> {
	private final LockScreenActivity activity;
	private Bitmap capture;

	BlurTask(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The drawing cache must be taken on the main thread.
		capture = activity.getBlurBitmap();
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return capture == null ? null : WallpaperBitmaps.blur(capture);
	}

	@Override
	protected void onPostExecute(Bitmap blurred) {
		if (activity.isFinishing()) {
			return;
		}
		activity.setBlurBitmap(blurred);
		activity.shadowView.setLockscreenTouchable(false);
		activity.shadowView.setVisibility(View.VISIBLE);
		activity.commonAppLayout.loadCommonApps();
		activity.showCommonApp();
	}
}
