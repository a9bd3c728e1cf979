package com.zenlanor.cma.clockscreen.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

/**
 * Captures the lock screen, blurs it off the main thread, lays it under the common-apps drawer
 * and slides the drawer in.
 */
final class BlurTask extends AsyncTask<Void, Void, Bitmap> {
	/** Pixels averaged on each side, on the scaled-down capture. */
	private static final int RADIUS = 8;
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
		return capture == null ? null : blur(capture, RADIUS);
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

	/** A box blur: each pixel becomes the mean of its (2r+1)x(2r+1) square, edges clamped. */
	static Bitmap blur(Bitmap src, int r) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		int[] turned = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		blurRows(pixels, turned, w, h, r);
		blurRows(turned, pixels, h, w, r);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/** Blurs each row of in (w wide, h high) and writes it as a column of out (h wide). */
	private static void blurRows(int[] in, int[] out, int w, int h, int r) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int i = Math.max(0, x - r); i <= Math.min(w - 1, x + r); i++, n++) {
					int c = in[y * w + i];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				out[x * h + y] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
