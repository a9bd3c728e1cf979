/*
 * Tests the lock screen's new-theme badge and the ThemeNewService check it starts, with a
 * StubServer as the network proxy. showLockScreen builds the lock screen with the show flag, keeps
 * the activity for badgeSaysNew, and returns the queued ThemeNewService start, or null. The single
 * test runs as a sequence in which each step reads the preferences the previous step wrote.
 * tearDown resets static loader and application state.
 */
package com.zenlanor.cma.clockscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.activity.LockMainActivity;
import com.zenlanor.cma.clockscreen.activity.LockScreenActivity;
import com.zenlanor.cma.clockscreen.activity.UpdateCheckTest;
import com.zenlanor.cma.clockscreen.util.PrefUtil;
import com.zenlanor.cma.core.LockScreenLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeNewServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Replaced by each showLockScreen call; badgeSaysNew reads the latest activity.
	 */
	private LockScreenActivity lockScreen;

	/** The lock screen starts the check, when no new theme is pending and it is due. */
	private Intent showLockScreen() {
		lockScreen = Robolectric.buildActivity(LockScreenActivity.class,
				new Intent(app, LockScreenActivity.class).putExtra("show_lockscreen", 1)).setup().get();
		// Drains queued starts until the first ThemeNewService start, discarding any other
		// services along the way.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (ThemeNewService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	private boolean badgeSaysNew() {
		ImageView badge = (ImageView) lockScreen.findViewById(R.id.imageview_recommend);
		// Compares the resource the drawable was created from, telling the "new" selector apart
		// from any other badge image.
		return shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.selector_recommend_new;
	}

	@Test
	public void afterTheStoreShowedTheNewestThemesTheLockScreenAsksForNewOnesOncePerInterval() throws Exception {
		app.getSharedPreferences("save_key_file", 0).edit().putBoolean("not_show_updatenull", true)
				.putBoolean("not_show_update" + app.getPackageName(), true).commit();
		StubServer server = StubServer.start(0);
		server.useAsProxy();
		try {
			// before the store has shown its newest themes: "new", and no check
			assertNull(showLockScreen());
			assertTrue(badgeSaysNew());
			ActivityController<LockMainActivity> store = Robolectric.buildActivity(LockMainActivity.class).setup();
			// Polls until the store has cleared the pending flag. The default of true means an
			// absent value still counts as pending.
			UpdateCheckTest.await(() -> !PrefUtil.getBoolean(app, "save_key_have_new_theme", true));
			// Takes the store through its teardown before the lock screen is built again.
			store.pause().stop().destroy();

			// the check is due: nothing newer than what the store showed
			Intent started = showLockScreen();
			assertFalse(badgeSaysNew());
			// Calling onHandleIntent directly with the intent the lock screen queued runs the
			// check synchronously on the test thread.
			ThemeNewService service = Robolectric.setupService(ThemeNewService.class);
			service.onHandleIntent(started);
			assertFalse(PrefUtil.getBoolean(app, "save_key_have_new_theme", true));
			// A nonzero request time is what makes the next showLockScreen return null.
			assertTrue(PrefUtil.getLong(app, "save_key_last_request_theme_time") > 0);
			// within the interval the lock screen does not ask again
			assertNull(showLockScreen());

			// a theme newer than the ones seen: the badge says so
			long seen = PrefUtil.getLong(app, "save_key_last_theme_audit_time");
			PrefUtil.putLong(app, "save_key_last_theme_audit_time", seen - 1);
			service.onHandleIntent(started);
			assertTrue(PrefUtil.getBoolean(app, "save_key_have_new_theme", false));
			assertEquals(seen, PrefUtil.getLong(app, "save_key_last_theme_audit_time"));
			showLockScreen();
			assertTrue(badgeSaysNew());

			// no answer: the flag and the newest theme seen stay
			server.failNext("/lastest.do", 500);
			PrefUtil.putBoolean(app, "save_key_have_new_theme", false);
			service.onHandleIntent(started);
			assertFalse(PrefUtil.getBoolean(app, "save_key_have_new_theme", true));
			assertEquals(seen, PrefUtil.getLong(app, "save_key_last_theme_audit_time"));
		} finally {
			UpdateCheckTest.stop(server);
		}
	}

	@After
	public void tearDown() {
		// Both are static, so a lock screen left set would carry into the next test.
		LockScreenLoader.destroy();
		LockApplication.onLockScreenDestroyed();
	}
}
