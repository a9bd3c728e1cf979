package com.zenlanor.cma.clockscreen.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlanor.cma.clockscreen.helpers.AppHelper;

/**
 * "Set" of the default Home app dialog: makes the system forget the chosen Home app and opens
 * the Home chooser, where this app can be picked.
 */
final class GuideSettingsListener implements DialogInterface.OnClickListener {
	final LockMainActivity activity;

	GuideSettingsListener(LockMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.resetLauncherComponent(activity);
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(home);
	}
}
