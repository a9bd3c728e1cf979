package com.zenlanor.cma.clocker.apf;

/**
 * What the lock screen activity tells the shown lock screen: the same calls a theme's lock
 * screen view takes (see core.LockScreenLoader).
 */
public interface Keyguard {

	void onResume();

	void onPause();

	void onTimeChanged();

	void onRefreshBatteryInfo(boolean charging, int level);

	void cleanUp();
}
