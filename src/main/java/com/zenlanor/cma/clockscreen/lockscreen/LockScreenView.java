package com.zenlanor.cma.clockscreen.lockscreen;

import android.app.Activity;
import android.view.View;

/**
 * The view of the lock screen in use: built by init, then handed out by getView.
 */
public interface LockScreenView {

	void init(Activity activity) throws Exception;

	View getView();
}
