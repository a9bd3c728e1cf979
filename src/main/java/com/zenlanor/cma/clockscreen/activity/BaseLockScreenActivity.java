/*
 * Sets up a window that appears over the keyguard and, based on the launch intent's
 * "show_lockscreen" extra, either stays as the lock screen or forwards straight to a home activity
 * and finishes. onCreate resolves the theme into lockTheme, which subclasses read after calling
 * super. Key-down and key-up events both go through handleKeyEvent, which subclasses can override;
 * it consumes volume, back and home keys and tracks the back and volume-down press state across
 * events. onDestroy sends a check-update broadcast only in mode 1.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.lockscreen.LockThemeException;
import com.zenlanor.cma.clockscreen.lockscreen.LockThemeResolver;
import com.zenlanor.cma.clockscreen.util.PrefUtil;

import java.lang.reflect.Method;
import java.util.List;

public class BaseLockScreenActivity extends Activity {

	/**
	 * Filled by LockThemeResolver in onCreate; stays null when resolution throws and the activity
	 * finishes.
	 */
	protected String lockTheme;
	/**
	 * 0 means launch a home screen and finish; 1 makes onDestroy send the check-update broadcast.
	 */
	private int lockScreenMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These flags let the window show above the keyguard and dismiss the keyguard, without
		// forcing full screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// If the theme cannot be resolved, the activity finishes and returns before the mode
		// handling below runs.
		try {
			LockApplication.onLockScreenCreated(this);
			lockTheme = LockThemeResolver.resolve(this);
		} catch (LockThemeException e) {
			finish();
			return;
		}

		// Reset first so that a missing or unreadable extra falls back to mode 0.
		lockScreenMode = 0;
		try {
			Intent i = getIntent();
			lockScreenMode = i.getIntExtra("show_lockscreen", 0);
		}catch(Exception e){}
		// In mode 0 the activity only forwards: it opens the home-key setting screen or the home
		// app, then finishes.
		if (lockScreenMode==0) {
			if (!LockApplication.shouldShowHomeKeySetting()) {
				Intent intent = new Intent();
				String defaultPkgName = PrefUtil.getString(this, "package_name");
				String defaultCls = PrefUtil.getString(this, "activity_name");
				// A saved package/class pair is used only when both parts are non-empty; otherwise
				// the first entry from getHomeActivities is used.
				if (defaultPkgName.equals("") || defaultCls.equals("")) {
					List<ResolveInfo> homeActivities = PrefUtil.getHomeActivities(this);
					intent.setClassName(homeActivities.get(0).activityInfo.packageName,
							homeActivities.get(0).activityInfo.name);
				} else {
					intent.setClassName(defaultPkgName, defaultCls);
				}
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setAction(Intent.ACTION_MAIN);
				// A failed launch is only logged; finish() below still runs.
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				startActivity(new Intent(this, SettingHomeKeyActivity.class));
			}
			finish();
		}

	}

	/*
	 * 关闭系统通知栏
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether focus is gained or lost.
		super.onWindowFocusChanged(hasFocus);
		try {
			// The "statusbar" service and StatusBarManager.collapse are not in the public SDK, so
			// they are looked up by name; any failure is caught and logged.
			Object statusBarManager = getSystemService("statusbar");
			Class<?> ownerClass = Class.forName("android.app.StatusBarManager");
			Method method = ownerClass.getMethod("collapse");
			method.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LockApplication.onLockScreenDestroyed();
		// The broadcast goes out only in mode 1, and any error from sending it is ignored.
		if (lockScreenMode==1) {
			try {
				Intent checkUpdateIntent = new Intent("com.zenlanor.cma.clocker.action.CHECKUPDATE");
				sendBroadcast(checkUpdateIntent);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key-down and key-up both pass through handleKeyEvent, so the press flags see both edges
		// of each press.
		return handleKeyEvent(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return handleKeyEvent(keyCode, event);
	}

	// Volume down and back are pressed at the same time, finish activity.
	private boolean backKeyDown;
	/**
	 * These flags are set on ACTION_DOWN and cleared on ACTION_UP, so they hold a key's press
	 * state between events.
	 */
	private boolean volumeDownKeyDown;

	/**
	 * Returns true for volume, back and home, which consumes them; every other key goes to
	 * Activity.onKeyDown.
	 */
	protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_BACK:

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					backKeyDown = true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					backKeyDown = false;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					volumeDownKeyDown = true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					volumeDownKeyDown = false;
				}
			}
			// Example: back is held (backKeyDown true), then volume down goes down, so both are
			// true and the activity finishes with no transition animation.
			if (volumeDownKeyDown && backKeyDown) {
				finish();
				overridePendingTransition(0, 0);
			}

			break;
		// Home is consumed here and goes no further.
		case KeyEvent.KEYCODE_HOME:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
