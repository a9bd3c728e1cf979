/*
 * Forwards keyguard events to a StaticLockScreen: resume and time changes redraw its time line,
 * battery reports update its battery suffix, and clean-up releases its image, while pause does
 * nothing.
 */
package com.zenlanor.cma.clockscreen.lockscreen;

import com.zenlanor.cma.clocker.apf.Keyguard;

/**
 * Shows the time and battery on the static lock screen.
 */
public final class StaticKeyguardController implements Keyguard {
	private final StaticLockScreen lockScreen;

	public StaticKeyguardController(LockScreenView lockScreen) {
		// The cast throws ClassCastException unless the view passed in is a StaticLockScreen.
		this.lockScreen = (StaticLockScreen) lockScreen;
	}

	@Override
	public void onResume() {
		lockScreen.showStatus();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onTimeChanged() {
		lockScreen.showStatus();
	}

	@Override
	public void onRefreshBatteryInfo(boolean charging, int level) {
		lockScreen.setBattery(charging, level);
	}

	@Override
	public void cleanUp() {
		lockScreen.cleanUp();
	}
}
