/*
 * Implements the Keyguard callbacks by forwarding each one, with its arguments unchanged, to the
 * matching static LockScreenLoader method.
 */
package com.zenlanor.cma.clockscreen.lockscreen;

import com.zenlanor.cma.clocker.apf.Keyguard;
import com.zenlanor.cma.core.LockScreenLoader;

/**
 * Passes the lock screen's events to the theme view through core.LockScreenLoader.
 */
public final class LiveKeyguardController implements Keyguard {
	final LockScreenView lockScreen;

	public LiveKeyguardController(LockScreenView lockScreen) {
		this.lockScreen = lockScreen;
	}

	@Override
	public void onResume() {
		LockScreenLoader.notifyResume();
	}

	@Override
	public void onPause() {
		LockScreenLoader.notifyPause();
	}

	@Override
	public void onTimeChanged() {
		LockScreenLoader.notifyTimeChanged();
	}

	@Override
	public void onRefreshBatteryInfo(boolean charging, int level) {
		// Charging state and level pass through as given; no range is checked here.
		LockScreenLoader.notifyBatteryChanged(charging, level);
	}

	@Override
	public void cleanUp() {
		LockScreenLoader.destroy();
	}
}
