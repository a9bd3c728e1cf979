/*
 * Runs either as a forwarder to a home launcher or as the lock screen host, depending on the
 * integer extra show_lockscreen. With 0 or no extra it starts the saved launcher, or else the
 * first one available, and finishes. Otherwise it shows over the keyguard, makes sure the theme
 * plugin is loaded, places the plugin's view in the lockscreen container and relays pause, resume
 * and battery state through LockScreenLoader's statics. Back plus volume down closes it, and
 * onDestroy clears the loader state.
 */
package com.zenlanor.cma.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.core.plugin.PluginHolder;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

	private FrameLayout lockScreenContainer;
	private LockScreenLoader lockScreenLoader;

	/**
	 * Held-state flags for the back and volume-down keys; handleKey closes the activity once both
	 * are true at the same time.
	 */
	boolean backKeyDown = false;
	boolean volumeDownKeyDown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int isLockScreenShow = 0;
		// A failure while reading the extra leaves 0, which takes the launcher path.
		try {
			isLockScreenShow = getIntent().getIntExtra(
					"show_lockscreen", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isLockScreenShow == 0) {
			// 如果不是锁屏启动，直接跳转到上次选择的桌面,关闭当前activity
			Intent intent = new Intent();
			String packagename = AppHelper.getDefaultLaunchValue(
					MainActivity.this, "package_name");
			String classname = AppHelper.getDefaultLaunchValue(
					MainActivity.this, "activity_name");
			// If either saved value is empty, the first entry from AppHelper.queryLaunchers is
			// used instead.
			if (packagename.equals("") || classname.equals("")) {
				List<ResolveInfo> listInfo = AppHelper
						.queryLaunchers(MainActivity.this);
				intent.setClassName(listInfo.get(0).activityInfo.packageName,
						listInfo.get(0).activityInfo.name);
			} else {
				intent.setClassName(packagename, classname);
			}

			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setAction(Intent.ACTION_MAIN);
			try {
				startActivity(intent);// 启动上次选择的桌面
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The activity closes whether or not startActivity succeeded.
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			final Window win = getWindow();
			// These flags let the window show over the keyguard and dismiss it. The title feature
			// is requested before setContentView because requestWindowFeature must come first.
			win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			win.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			setContentView(R.layout.activity_lockscreen);

			lockScreenLoader = new LockScreenLoader(this);

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String lastTheme = sp.getString(
					"com.zenlanor.cma.clocker.settings.LAST_THEME_PACKAGE",
					"");

			String currentTheme = Settings.System.getString(getContentResolver(),
					"com.zenlanor.cma.clocker.settings.THEME_PACKAGE");
			MobclickAgent.onEvent(this, "ThemeUsing", new HashMap<String, String>(){
				{
					put("lockTheme", currentTheme);
				}
			});
			// When the system theme differs from the last one shown, the loaded plugin is dropped
			// so ensureLoaded loads the new theme.
			if (!lastTheme.equals(currentTheme)) {
				PluginHolder.dropPlugin();
			}
			if (PluginHolder.ensureLoaded(MainActivity.this)) {
				View view = null;
				try {
					view = lockScreenLoader.createLockScreenView();
				} catch (ClassNotFoundException e) {
					PluginHolder.dropPlugin();
					PluginHolder.ensureLoaded(MainActivity.this);
					try {
						view = lockScreenLoader.createLockScreenView();
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					}
				}
				if (view == null) {
					finish();
					// The relaunched MainActivity has no show_lockscreen extra, so after the 200
					// ms delay it takes the launcher branch. A theme whose view cannot be built
					// therefore ends at the launcher.
					new Handler().postDelayed(new LaunchMainRunnable(this), 200L);
				} else {
					lockScreenContainer = (FrameLayout) this
							.findViewById(R.id.lockscreen);
					lockScreenContainer.addView(view);
					// The theme is recorded only after its view has been added, so a failed load
					// keeps the old value and the next launch compares again.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(
							"com.zenlanor.cma.clocker.settings.LAST_THEME_PACKAGE",
							currentTheme);
					editor.commit();
					if (lockScreenLoader != null) {
						// Battery state is pushed only while charging; otherwise the view gets no
						// battery call here.
						if (NotificationState.batteryCharging) {
							LockScreenLoader.notifyBatteryChanged(
									NotificationState.batteryCharging,
									NotificationState.batteryLevel);
						}
						new ContentLoadTask(this, 1).execute();
						new ContentLoadTask(this, 2).execute();
					}
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKey(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return handleKey(keyCode, event);
	}

	// back together with volume down closes the lock screen; home is swallowed
	private boolean handleKey(int keyCode, KeyEvent event) {
		// Back, volume up and volume down fall through to the home case and are consumed. Other
		// keys go to super.onKeyDown or, on key up, super.onKeyUp.
		switch (event.getKeyCode()) {
		default:
			return event.getAction() == KeyEvent.ACTION_UP ? super.onKeyUp(keyCode, event)
					: super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Only the back and volume-down keys change the held flags; volume up is consumed with
			// no other effect.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					backKeyDown = true;
					break;
				case KeyEvent.ACTION_UP:
					backKeyDown = false;
					break;
				}
			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					volumeDownKeyDown = true;
					break;
				case KeyEvent.ACTION_UP:
					volumeDownKeyDown = false;
					break;
				}
			}
			// Example: pressing volume down sets volumeDownKeyDown, and then pressing back sets
			// backKeyDown, so that second down event finishes with no animation. Releasing either
			// key clears its flag.
			if(backKeyDown && volumeDownKeyDown){
				finish();
				this.overridePendingTransition(0, 0);
			}
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// The loader exists only in the lock screen branch, so the launcher branch leaves the
		// shared statics untouched.
		if (lockScreenLoader != null) {
			LockScreenLoader.destroy();
		}
		super.onDestroy();
		// A failed broadcast is ignored, so teardown still completes.
		try {
			sendBroadcast(new Intent("com.zenlanor.cma.clocker.action.CHECKUPDATE"));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		LockScreenLoader.notifyPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LockScreenLoader.notifyResume();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			// On every focus change the status bar panel is collapsed through
			// StatusBarManager.collapse, found by reflection; any failure is printed and ignored.
			Object statusBarManager = getSystemService("statusbar");
			Method collapse;
			collapse = Class.forName("android.app.StatusBarManager")
					.getMethod("collapse");
			collapse.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
