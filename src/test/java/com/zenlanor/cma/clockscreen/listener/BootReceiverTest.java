package com.zenlanor.cma.clockscreen.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.zenlanor.cma.core.service.KeyguardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot start: the keyguard service runs after boot or unlock only when switched on. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootAndUserPresentStartTheKeyguardServiceOnlyWhenTheFlagIs1() {
		Application app = RuntimeEnvironment.getApplication();
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT }) {
			Settings.System.putInt(app.getContentResolver(),
					"com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0);
			new BootReceiver().onReceive(app, new Intent(action));
			assertNull(shadowOf(app).getNextStartedService());

			Settings.System.putInt(app.getContentResolver(),
					"com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 1);
			new BootReceiver().onReceive(app, new Intent(action));
			assertEquals(KeyguardService.class.getName(),
					shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
	}
}
