/*
 * Restarts MainActivity with an intent that carries no extras, which sends it down its launcher
 * branch.
 */
package com.zenlanor.cma.core;

import android.content.Intent;

final class LaunchMainRunnable implements Runnable {
	
	final MainActivity activity;

	LaunchMainRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.startActivity(new Intent(activity, MainActivity.class));
	}
}
