package com.zenlanor.cma.clockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapUtils {

	/** The height of the system status bar, 0 where the system names none. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** A bitmap that can still be drawn. */
	public static boolean isValid(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}
}
