/*
 * A pass-through to NetworkUtil.isNetworkAvailable that adds no checks of its own.
 */
package com.zenlanor.cma.clockscreen.util;

import android.content.Context;

import com.zenlanor.cma.clockscreen.helpers.NetworkUtil;

/**
 * The other version's name for helpers.NetworkUtil.
 */
public final class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
