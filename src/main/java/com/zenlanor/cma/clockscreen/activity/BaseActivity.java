/*
 * Base activity for the app's screens that asks for portrait orientation and a window without a
 * title, and keeps itself in a Context field for subclasses.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {

	protected Context context;

	/**
	 * Set once the first orientation request passes through the override below.
	 */
	private boolean orientationLocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When portrait is already requested this call is skipped, the lock stays open, and a
		// later request can still change orientation.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, so subclasses call super.onCreate before setting
		// their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
	}

	// Only the first orientation request is applied; later ones are ignored.
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (!orientationLocked) {
			super.setRequestedOrientation(requestedOrientation);
			orientationLocked = true;
		}
	}

}
