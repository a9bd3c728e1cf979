/*
 * Builds LockScreenActivity with the show_lockscreen extra set to 1. It checks what the applied
 * theme shows, how it reacts to battery and time broadcasts, the recommend drawer over a blurred
 * capture, and where the home key leads. tearDown resets the static state the tests touch: the
 * loader, NotificationState's battery fields and the application's lock-screen record. The
 * home-key tests register home activities with the shadow package manager and read the intent the
 * activity starts.
 */
package com.zenlanor.cma.clockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.util.PrefUtil;
import com.zenlanor.cma.core.LockScreenLoader;
import com.zenlanor.cma.core.NotificationState;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		LockScreenLoader.destroy();
		NotificationState.batteryCharging = false;
		NotificationState.batteryLevel = 0;
		LockApplication.onLockScreenDestroyed();
	}

	/**
	 * Passes show_lockscreen = 1, the same extra ThemeDetailTest uses when opening MainActivity as
	 * a lock screen.
	 */
	private LockScreenActivity showLockScreen() {
		return Robolectric.buildActivity(LockScreenActivity.class,
				new Intent(app, LockScreenActivity.class).putExtra("show_lockscreen", 1)).setup().get();
	}

	private void sendBatteryAndIdle() {
		// Level 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent, which is why the assertions
		// look for 90%; idling the main looper delivers the broadcast to the registered receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45)
				.putExtra("scale", 50).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsAppliedThemeWhichBatteryAndTimeReach() {
		LockScreenActivity activity = showLockScreen();
		// The theme view is the first child of the lockscreen container, and its class name tells
		// which theme was loaded.
		TextView theme = (TextView) ((ViewGroup) activity.findViewById(R.id.lockscreen)).getChildAt(0);
		assertEquals("com.zenlanor.cma.clocker.theme.rightslide.CLockScreen", theme.getClass().getName());
		// the ad strip takes its unit id and keywords from the layout
		View strip = activity.findViewById(R.id.advertlayout);
		assertEquals(app.getString(R.string.ad_unit_id_banner), ReflectionHelpers.getField(strip, "adUnitId"));
		assertEquals(app.getString(R.string.ad_keywords_lockscreen), ReflectionHelpers.getField(strip, "keywords"));

		sendBatteryAndIdle();
		assertTrue(theme.getText().toString().contains("Battery 90% charging"));
		// Clearing the text first means the next assertion can only pass if the ACTION_TIME_TICK
		// broadcast redraws the battery line.
		theme.setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(theme.getText().toString().contains("Battery 90%"));
	}

	@Test
	public void themeWithoutPluginShowsItsPictureAndATapUnlocks() {
		// Deleting locker.apk from the lock_dex folder leaves the theme without its plug-in code,
		// so the screen falls back to a group holding the theme picture and a battery text.
		new File(app.getDir("lock_dex", Context.MODE_PRIVATE), "locker.apk").delete();
		LockScreenActivity activity = showLockScreen();
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.lockscreen)).getChildAt(0);
		assertNotNull(((ImageView) screen.getChildAt(0)).getDrawable());
		sendBatteryAndIdle();
		// The fallback screen's second child shows the same 90 percent, ending in a plus sign
		// after the charging status sent.
		assertTrue(((TextView) screen.getChildAt(1)).getText().toString().endsWith("90%+"));
		// no plug-in view to capture: the theme's picture is what gets blurred
		assertNotNull(activity.getBlurBitmap());

		// A tap on the fallback screen unlocks, which finishes the activity.
		screen.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recommendOpensDrawerOverBlurredCaptureAndBackClosesIt() throws Exception {
		LockScreenActivity activity = showLockScreen();
		activity.findViewById(R.id.imageview_recommend).performClick();
		// The shadow view turns visible after background work, so the test polls for it; a further
		// second of looper time then lets the drawer root appear.
		UpdateCheckTest.await(() -> activity.shadowView.getVisibility() == View.VISIBLE);
		assertNotNull(activity.shadowView.getLockscreenBmp());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, activity.commonAppRoot.getVisibility());

		// Back is sent straight to onKeyDown; it must close the drawer without finishing the
		// activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.commonAppRoot.getVisibility());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Builds the smallest ResolveInfo that lists as a home app: an activity named pkg + .Home in
	 * package pkg, labelled with the package name.
	 */
	private static ResolveInfo home(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Home";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		info.nonLocalizedLabel = pkg;
		return info;
	}

	private ComponentName pressHome() {
		// Creating a LockScreenActivity without the show_lockscreen extra acts as a home-key
		// press; the test reads which activity it started.
		Robolectric.buildActivity(LockScreenActivity.class).create();
		return shadowOf(app).getNextStartedActivity().getComponent();
	}

	@Test
	public void homeKeyAsksForTheHomeAppOnceThenGoesToThePickedOne() {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(homeIntent, home("com.example.homea"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(homeIntent, home("com.example.homeb"));
		// With two home apps and none saved, the press starts SettingHomeKeyActivity so the user
		// can choose.
		assertEquals(SettingHomeKeyActivity.class.getName(), pressHome().getClassName());

		SettingHomeKeyActivity setting = Robolectric.buildActivity(SettingHomeKeyActivity.class).setup().get();
		ListView list = (ListView) setting.findViewById(R.id.launcher_list);
		// Clicking row 1 picks the second app registered, homeb; the choice is saved under
		// package_name and launched at once.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("com.example.homeb", PrefUtil.getString(app, "package_name"));
		assertEquals("com.example.homeb.Home", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());

		// A second press now skips the picker and goes straight to the saved app.
		assertEquals("com.example.homeb.Home", pressHome().getClassName());
	}

	@Test
	public void homeKeyWithOneHomeAppAndNoneSavedGoesToIt() {
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home("com.example.homea"));
		// With a single home app the picker is skipped even though nothing is saved.
		assertEquals("com.example.homea.Home", pressHome().getClassName());
	}
}
