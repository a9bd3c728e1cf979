package com.zenlanor.cma.clockscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import com.zenlanor.cma.clockscreen.LockApplication;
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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeNewServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The lock screen starts the check, when no new theme is pending and it is due. */
	private Intent showLockScreen() {
		Robolectric.buildActivity(LockScreenActivity.class,
				new Intent(app, LockScreenActivity.class).putExtra("show_lockscreen", 1)).setup();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (ThemeNewService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void lockScreenAsksTheServerForNewThemesOncePerInterval() throws Exception {
		PrefUtil.putBoolean(app, "save_key_have_new_theme", false);
		StubServer server = StubServer.start(0);
		server.useAsProxy();
		try {
			Intent started = showLockScreen();
			ThemeNewService service = Robolectric.setupService(ThemeNewService.class);
			service.onHandleIntent(started);
			assertTrue(PrefUtil.getBoolean(app, "save_key_have_new_theme", false));
			assertTrue(PrefUtil.getLong(app, "save_key_last_request_theme_time") > 0);
			// within the interval the lock screen does not ask again
			PrefUtil.putBoolean(app, "save_key_have_new_theme", false);
			assertNull(showLockScreen());

			// the newest theme was seen: asked again, nothing is new
			service.onHandleIntent(started);
			assertFalse(PrefUtil.getBoolean(app, "save_key_have_new_theme", true));

			// no answer: the flag and the newest theme seen stay
			long seen = PrefUtil.getLong(app, "save_key_last_theme_audit_time");
			server.failNext("/lastest.do", 500);
			PrefUtil.putBoolean(app, "save_key_have_new_theme", true);
			service.onHandleIntent(started);
			assertTrue(PrefUtil.getBoolean(app, "save_key_have_new_theme", false));
			assertEquals(seen, PrefUtil.getLong(app, "save_key_last_theme_audit_time"));
		} finally {
			UpdateCheckTest.stop(server);
		}
	}

	@After
	public void tearDown() {
		LockScreenLoader.destroy();
		LockApplication.onLockScreenDestroyed();
	}
}
