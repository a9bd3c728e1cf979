package com.zenlanor.cma.clockscreen.lockscreen;

import android.app.Activity;

import com.zenlanor.cma.clockscreen.activity.LockScreenController;

/**
 * Reloads the lock screen's messages (type 1) or missed calls (type 2). core.ContentLoadTask does
 * the work; its types are the other way round (1 calls, 2 messages).
 */
public final class ContentLoadTask {
	private final Activity activity;
	private final int type;
	private final LockScreenController controller;

	public ContentLoadTask(Activity activity, int type, LockScreenController controller) {
		this.activity = activity;
		this.type = type;
		this.controller = controller;
	}

	/** Nothing to load while no lock screen is shown (its controller is null then). */
	public void execute() {
		if (controller != null) {
			new com.zenlanor.cma.core.ContentLoadTask(activity, type == 1 ? 2 : 1).execute();
		}
	}
}
