package com.zenlanor.cma.clockscreen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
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

/** Job 10: what the two boot receivers start, by switch and by the time of the last update check. */
@RunWith(RobolectricTestRunner.class)
public class BootUpdateTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private List<Intent> receive(BroadcastReceiver receiver, String action) {
		receiver.onReceive(app, new Intent(action));
		List<Intent> started = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			started.add(i);
		}
		return started;
	}

	private static boolean has(List<Intent> started, Class<?> service) {
		for (Intent i : started) {
			if (i.getComponent().getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}

	private void lastCheckHoursAgo(int hours) {
		app.getSharedPreferences("save_key_file", 0).edit()
				.putLong("save_key_last_update_time", System.currentTimeMillis() - hours * 3600000L).commit();
	}

	@Test
	public void keyguardStartsOnlyWhenEnabled() {
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, "com.zenlanor.cma.clocker.action.restart" }) {
			Settings.System.putInt(app.getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0);
			assertTrue(receive(new BootReceiver(), action).isEmpty());
			Settings.System.putInt(app.getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 1);
			assertTrue(has(receive(new BootReceiver(), action), KeyguardService.class));
		}
	}

	@Test
	public void updateServiceStartsOnceItsIntervalHasPassed() {
		for (BroadcastReceiver receiver : new BroadcastReceiver[] { new BootReceiver(),
				new com.zenlanor.cma.clockscreen.listener.BootReceiver() }) {
			// network back: three days
			lastCheckHoursAgo(71);
			assertFalse(has(receive(receiver, ConnectivityManager.CONNECTIVITY_ACTION), UpdateService.class));
			lastCheckHoursAgo(73);
			assertTrue(has(receive(receiver, ConnectivityManager.CONNECTIVITY_ACTION), UpdateService.class));
			// the check action: one day, and the update is then shown as a dialog
			lastCheckHoursAgo(23);
			assertTrue(receive(receiver, "com.zenlanor.cma.clocker.action.CHECKUPDATE").isEmpty());
			lastCheckHoursAgo(25);
			List<Intent> started = receive(receiver, "com.zenlanor.cma.clocker.action.CHECKUPDATE");
			assertEquals(UpdateService.class.getName(), started.get(0).getComponent().getClassName());
			assertTrue(started.get(0).getBooleanExtra("dialog", false));
		}
		// with the network back the installed themes are checked for updates too
		assertTrue(has(receive(new BootReceiver(), ConnectivityManager.CONNECTIVITY_ACTION), CheckThemeUpdateService.class));
	}
}
