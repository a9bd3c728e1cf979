/* Stand-in for the theme plug-in of the catalogue theme package lotus: the default theme's stand-in view under this package. */
package com.zenlanor.cma.clocker.theme.lotus;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;

public class CLockScreen extends com.zenlanor.cma.clocker.theme.rightslide.CLockScreen {
	public CLockScreen(Context c, Context app, Configuration conf, LayoutInflater inf, Resources res) {
		super(c, app, conf, inf, res);
	}

	// The host looks the callbacks up with getDeclaredMethod, so they are declared here too.
	public void onTimeChanged() { super.onTimeChanged(); }
	public void onRefreshBatteryInfo(boolean charging, int level) { super.onRefreshBatteryInfo(charging, level); }
	public void onMissedCallChanged(int n, long time, String number) { super.onMissedCallChanged(n, time, number); }
	public void onUnreadSMSChanged(int n, long time, String number) { super.onUnreadSMSChanged(n, time, number); }
	public void onPause() { super.onPause(); }
	public void onResume() { super.onResume(); }
	public void cleanUp() { super.cleanUp(); }
}
