/*
 * Exercises KeyguardService and the lock screen that MainActivity shows when started with
 * show_lockscreen set to 1. setUp creates the service, runs AsyncTasks inline and mounts PhoneData
 * under the call_log and sms authorities, so call and SMS counts come from an in-memory SQLite
 * database. tearDown calls LockScreenLoader.destroy so that loaded state does not carry into the
 * next test. Broadcasts sent to the application reach the receivers the service registered. The
 * theme view's text, the first child of R.id.lockscreen, shows what the theme has been told.
 */
package com.zenlanor.cma.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.core.receiver.BatteryChangeReceiver;
import com.zenlanor.cma.core.receiver.KeyguardReceiver;
import com.zenlanor.cma.core.receiver.TimeChangeReceiver;
import com.zenlanor.cma.core.service.KeyguardService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 7 and 8: the keyguard service and the lock screen it puts up. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	/** Call log and SMS inbox of the device: one table per last path segment. */
	public static class PhoneData extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives an in-memory database, new for each provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (number TEXT, date INTEGER, type INTEGER, new INTEGER)");
			db.execSQL("CREATE TABLE inbox (address TEXT, date INTEGER, read INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			return db.query(uri.getLastPathSegment(), cols, sel, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert(uri.getLastPathSegment(), null, values);
			// The notification is what reaches the content observers the service registered on
			// these URIs; without it, inserted rows would not update the lock screen.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			// Neither update nor delete changes anything; both report zero rows.
			return 0;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private Application app;
	private ServiceController<KeyguardService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// batteryCharging is static and would otherwise carry over from an earlier test.
		NotificationState.batteryCharging = false;
		// AsyncTasks run on the calling thread, so their background work is done before idle()
		// delivers the results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(PhoneData.class, "call_log");
		Robolectric.setupContentProvider(PhoneData.class, "sms");
		// The service is only created, not started; the receivers and observers checked below are
		// expected to exist after creation alone.
		service = Robolectric.buildService(KeyguardService.class).create();
	}

	@After
	public void tearDown() {
		LockScreenLoader.destroy();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<MainActivity> showLockScreen() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("show_lockscreen", 1)).setup();
		idle();
		return c;
	}

	private static TextView themeView(MainActivity a) {
		// The theme's view is expected as the first child of R.id.lockscreen, and it is a TextView
		// in these tests.
		return (TextView) ((FrameLayout) a.findViewById(R.id.lockscreen)).getChildAt(0);
	}

	private static String text(MainActivity a) {
		return themeView(a).getText().toString();
	}

	private boolean registered(Class<?> receiver, String action) {
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// A receiver counts only if it is an instance of the given class and its filter holds
			// the action.
			if (receiver.isInstance(w.broadcastReceiver) && w.intentFilter.hasAction(action)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void serviceRegistersItsReceiversAndObserversUntilDestroyed() {
		// A non-zero id shows that the service went into the foreground with a notification.
		assertTrue(shadowOf(service.get()).getLastForegroundNotificationId() != 0);
		assertTrue(registered(KeyguardReceiver.class, Intent.ACTION_SCREEN_OFF));
		assertTrue(registered(KeyguardReceiver.class, TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertTrue(registered(TimeChangeReceiver.class, Intent.ACTION_TIME_TICK));
		assertTrue(registered(BatteryChangeReceiver.class, Intent.ACTION_BATTERY_CHANGED));
		// Exactly one observer per URI, so creation registers each of them once.
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).size());
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms")).size());
		assertEquals(1, shadowOf(app.getContentResolver())
				.getContentObservers(Settings.System.getUriFor(Settings.System.TIME_12_24)).size());

		service.destroy();
		assertFalse(registered(KeyguardReceiver.class, Intent.ACTION_SCREEN_OFF));
		// Checks one receiver and one observer to show that destroy removes registrations of both
		// kinds.
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
	}

	@Test
	public void screenOffStartsTheLockScreenExceptDuringACall() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("show_lockscreen", 0));
		// The activity is started from the service rather than an activity, which Android only
		// allows with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		TelephonyManager tm = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
		// While a call is off the hook, screen off starts nothing.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// ringing after the call keeps it going; back to idle ends it
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Only going back to idle lets the next screen off start the lock screen again.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lockScreenShowsTheAppliedThemeAndGetsItsEvents() {
		MainActivity a = showLockScreen().get();
		assertEquals("com.zenlanor.cma.clocker.theme.rightslide.CLockScreen", themeView(a).getClass().getName());
		assertTrue(text(a), text(a).contains("Missed calls 0\nUnread SMS 0"));

		// Level 45 over scale 50 gives 45 * 100 / 50 = 90 percent.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45)
				.putExtra("scale", 50).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		idle();
		assertTrue(text(a), text(a).contains("Battery 90% charging"));

		// The text is cleared first so that the rewrite caused by the time tick can be seen.
		themeView(a).setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertTrue(text(a).startsWith("rightslide\n"));

		ContentValues call = new ContentValues();
		call.put("number", "5550100");
		call.put("date", 1000L);
		call.put("type", CallLog.Calls.MISSED_TYPE);
		call.put("new", 1);
		// Two missed calls marked new and one incoming call: only the missed ones are counted, and
		// the number shown is the latest by date, 5550111 at 2000.
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		call.put("number", "5550111");
		call.put("date", 2000L);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		call.put("number", "5550999");
		call.put("date", 3000L);
		call.put("type", CallLog.Calls.INCOMING_TYPE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		ContentValues sms = new ContentValues();
		sms.put("address", "5550123");
		sms.put("date", 1500L);
		sms.put("read", 0);
		// One unread and one read message: only the unread one is counted and shown.
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		sms.put("address", "5550777");
		sms.put("read", 1);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		// Moves the looper clock on by 300 ms so delayed work queued after the inserts also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		idle();
		assertTrue(text(a), text(a).contains("Missed calls 2 (5550111)\nUnread SMS 1 (5550123)"));
	}

	@Test
	public void backWithVolumeDownClosesTheLockScreen() {
		MainActivity a = showLockScreen().get();
		// Home is consumed: onKeyDown returns true.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Back on its own, then volume down after it, leaves the lock screen open; only the back
		// press that follows volume down closes it.
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void newLockScreenGetsTheCachedBatteryStateOnlyWhenCharging() {
		// A full battery counts as charging here: level 2 of scale 3 gives 2 * 100 / 3 = 66
		// percent in integer arithmetic, and it reaches the lock screen opened after the
		// broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 2).putExtra("scale", 3)
				.putExtra("status", BatteryManager.BATTERY_STATUS_FULL));
		idle();
		ActivityController<MainActivity> c = showLockScreen();
		assertTrue(text(c.get()), text(c.get()).contains("Battery 66% charging"));
		// The first lock screen is destroyed, so the next one can only get the state the service
		// cached.
		c.pause().stop().destroy();

		// Overheating while charging is expected to show a dash in place of a percentage.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100)
				.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra("health", BatteryManager.BATTERY_HEALTH_OVERHEAT));
		idle();
		assertTrue(text(showLockScreen().get()).contains("Battery -"));
	}

	@Test
	public void anAppliedCatalogueThemeReplacesTheLoadedOne() {
		assertTrue(text(showLockScreen().get()).startsWith("rightslide\n"));
		// Writing the theme package key into system settings makes the next lock screen load that
		// package's CLockScreen class.
		Settings.System.putString(app.getContentResolver(), "com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
				"com.zenlanor.cma.clocker.theme.aurora");
		MainActivity a = showLockScreen().get();
		assertEquals("com.zenlanor.cma.clocker.theme.aurora.CLockScreen", themeView(a).getClass().getName());
		assertTrue(text(a).startsWith("aurora\n"));
	}

	@Test
	public void aThemeWithoutItsViewClassClosesAndHandsOnToTheHomeApp() {
		Settings.System.putString(app.getContentResolver(), "com.zenlanor.cma.clocker.settings.THEME_PACKAGE",
				"com.example.missing");
		MainActivity a = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("show_lockscreen", 1)).setup().get();
		// The activity finishes during setup; 200 ms later it starts MainActivity without the
		// extra, the path HomeKeyTest covers.
		assertTrue(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertFalse(restart.hasExtra("show_lockscreen"));
	}
}
