package com.zenlanor.cma.clockscreen.activity;

import com.zenlanor.cma.clocker.apf.Keyguard;

/**
 * The lock screen shown, whose call and message content ContentLoadTask reloads.
 */
public final class LockScreenController {
	final Keyguard keyguard;

	public LockScreenController(Keyguard keyguard) {
		this.keyguard = keyguard;
	}
}
