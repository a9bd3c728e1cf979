/*
 * Drives the app's broadcast receivers under Robolectric and checks which services they start.
 * Each test sends broadcasts through receive, which runs the main looper so the receiver executes
 * and then drains every service start the shadow application recorded. Because the queue is
 * drained, one call's starts never leak into the next. count matches started intents by class
 * name, and has builds on it. lastCheckHoursAgo writes the last check time into the preferences
 * the receiver reads, so the interval tests can place it just before or just after a boundary.
 */
package com.zenlanor.cma.clockscreen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.zenlanor.cma.clockscreen.service.CheckThemeUpdateService;
import com.zenlanor.cma.clockscreen.service.UpdateService;
import com.zenlanor.cma.core.service.KeyguardService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 10: what the boot receiver starts for a broadcast sent through the app, once per broadcast, by
 * switch and by the time of the last update check.
 */
@RunWith(RobolectricTestRunner.class)
public class BootUpdateTest {
	/**
	 * Broadcasts, preferences, settings and the started-service queue all go through this one
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends the action as a broadcast and returns the services started in response, in start
	 * order.
	 */
	private List<Intent> receive(String action) {
		app.sendBroadcast(new Intent(action));
		// Broadcasts are delivered on the main looper, so without idling no receiver has run yet
		// and the list would be empty.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = new ArrayList<Intent>();
		// getNextStartedService removes each intent as it returns it, so looping until null
		// empties the queue.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			started.add(i);
		}
		return started;
	}

	private static boolean has(List<Intent> started, Class<?> service) {
		return count(started, service) > 0;
	}

	/**
	 * Stores now minus the given hours as the last check time; for example, 73 gives now minus
	 * 262,800,000 ms. The long literal keeps the multiplication in long arithmetic.
	 */
	private void lastCheckHoursAgo(int hours) {
		app.getSharedPreferences("save_key_file", 0).edit()
				.putLong("save_key_last_update_time", System.currentTimeMillis() - hours * 3600000L).commit();
	}

	/**
	 * Counts by each component's fully qualified class name, so two starts of one service give 2.
	 * This lets tests demand exactly one start per broadcast. Every started intent must carry an
	 * explicit component.
	 */
	private static int count(List<Intent> started, Class<?> service) {
		int n = 0;
		for (Intent i : started) {
			n += i.getComponent().getClassName().equals(service.getName()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void keyguardStartsOnlyWhenEnabled() {
		String[] actions = { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT,
				"com.zenlanor.cma.clocker.action.restart" };
		for (int a = 0; a < actions.length; a++) {
			// The switch is rewritten for each action, so every action is checked both off and on.
			Settings.System.putInt(app.getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0);
			// The action string is the assertion message, naming the broadcast that failed.
			assertEquals(actions[a], 0, count(receive(actions[a]), KeyguardService.class));
			Settings.System.putInt(app.getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 1);
			assertEquals(actions[a], 1, count(receive(actions[a]), KeyguardService.class));
		}
	}

	@Test
	public void eachActionHasOneBootReceiver() {
		String[] actions = { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT,
				ConnectivityManager.CONNECTIVITY_ACTION, "com.zenlanor.clocker.action_request_update",
				"com.zenlanor.cma.clocker.action.CHECKUPDATE", "com.zenlanor.cma.clocker.action.restart" };
		for (String action : actions) {
			int boot = 0;
			for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(new Intent(action), 0)) {
				boot += info.activityInfo.name.endsWith(".BootReceiver") ? 1 : 0;
			}
			assertEquals(action, 1, boot);
		}
	}

	@Test
	public void updateServiceStartsOnceItsIntervalHasPassed() {
		// network back: three days, and the installed themes are checked for updates too
		lastCheckHoursAgo(71);
		assertFalse(has(receive(ConnectivityManager.CONNECTIVITY_ACTION), UpdateService.class));
		lastCheckHoursAgo(73);
		List<Intent> started = receive(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(1, count(started, UpdateService.class));
		assertEquals(1, count(started, CheckThemeUpdateService.class));
		// the check action: one day, and the update is then shown as a dialog
		lastCheckHoursAgo(23);
		assertTrue(receive("com.zenlanor.cma.clocker.action.CHECKUPDATE").isEmpty());
		lastCheckHoursAgo(25);
		started = receive("com.zenlanor.cma.clocker.action.CHECKUPDATE");
		// A size of exactly one shows that this action, unlike the network one, does not also
		// start the theme check.
		assertEquals(1, started.size());
		assertEquals(UpdateService.class.getName(), started.get(0).getComponent().getClassName());
		assertTrue(started.get(0).getBooleanExtra("dialog", false));
	}
}
