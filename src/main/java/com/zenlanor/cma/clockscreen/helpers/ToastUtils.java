/*
 * Makes and shows a toast at once, from a string resource or from text, for the duration the
 * caller passes.
 */
package com.zenlanor.cma.clockscreen.helpers;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

	public static void showToastRes(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToastText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
