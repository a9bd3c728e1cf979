package com.zenlanor.cma.clockscreen.activity;

import android.app.Activity;
import android.view.View;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.util.NetworkUtils;

/**
 * Shows the lock screen's ad strip only while a network is there to fill it.
 */
final class AdHelper {

	AdHelper(Activity activity) {
		View adLayout = activity.findViewById(R.id.advertlayout);
		if (adLayout != null) {
			adLayout.setVisibility(NetworkUtils.isNetworkAvailable(activity) ? View.VISIBLE
					: View.GONE);
		}
	}
}
