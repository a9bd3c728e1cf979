/*
 * Checks that MainActivity, started without the lock-screen extra, finishes at once and starts a
 * HOME-category activity. It picks the saved launcher when both its package and activity names are
 * stored, and otherwise the first other home app. setUp registers two home activities with
 * descending filter priority, so their resolution order is fixed.
 */
package com.zenlanor.cma.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenlanor.cma.clockscreen.helpers.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: MainActivity without the lock screen extra hands the Home key on to a launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		int priority = 0;
		for (String name : new String[] { "com.example.home.Home", "com.example.other.Other" }) {
			// The package is the class name up to its last dot, for example com.example.home for
			// com.example.home.Home.
			ComponentName cn = new ComponentName(name.substring(0, name.lastIndexOf('.')), name);
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
			IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.addCategory(Intent.CATEGORY_DEFAULT);
			// The pre-decrement gives -1 to Home and -2 to Other.
			home.setPriority(--priority); // Home ranks first
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, home);
		}
	}

	private Intent pressHome() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(a.isFinishing());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
		return started;
	}

	@Test
	public void homeKeyStartsTheSavedLauncher() {
		AppHelper.putStringPref(app, "package_name", "com.example.other");
		AppHelper.putStringPref(app, "activity_name", "com.example.other.Other");
		assertEquals("com.example.other.Other", pressHome().getComponent().getClassName());
	}

	@Test
	public void withoutASavedLauncherTheFirstOtherHomeAppIsStarted() {
		// Only the package is saved, without an activity name, so no saved launcher counts and
		// Home is expected instead of Other.
		AppHelper.putStringPref(app, "package_name", "com.example.other");
		assertEquals("com.example.home.Home", pressHome().getComponent().getClassName());
	}
}
