package com.zenlanor.cma.clockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.downloadmanager.DownloadInfo2;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.zenlanor.cma.downloadmanager.DownloadService;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 11: the store's update check, the update dialog, its download and the install prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	public static final String RELEASE = "http://api.updates.example/files/clockscreen-1.1.apk";
	private StubServer server;

	/** Idles the main looper until done holds (at most 20 s). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The download manager keeps the first resolver, ids and storage it sees: each test starts it afresh. */
	public static void resetDownloads() throws Exception {
		for (String c : new String[] { "DownloadManagerImpl", "DownloadTaskManager", "StorageChecker" }) {
			java.lang.reflect.Field instance = Class.forName("com.zenlanor.cma.downloadmanager." + c).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	@Before
	public void setUp() throws Exception {
		resetDownloads();
		server = StubServer.start(0);
		server.useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The showing dialog when it is titled "New version" (update or install prompt), else null. */
	private static Dialog updateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && RuntimeEnvironment.getApplication().getString(R.string.update_dialog_title)
				.equals(((TextView) d.findViewById(R.id.dialog_title)).getText().toString()) ? d : null;
	}

	@Test
	public void newerReleaseIsOfferedDownloadedAndThenInstalled() throws Exception {
		Robolectric.buildActivity(LockMainActivity.class).setup();
		await(() -> updateDialog() != null);
		updateDialog().findViewById(R.id.dialog_positive).performClick();

		Application app = RuntimeEnvironment.getApplication();
		List<DownloadInfo2> rows = DownloadManagerImpl.getInstance(app).queryByUrl(RELEASE);
		assertEquals(1, rows.size());
		assertEquals("update", rows.get(0).description);
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		await(() -> DownloadManagerImpl.getInstance(app).queryByUrl(RELEASE).get(0).status == 8);
		File apk = new File(rows.get(0).fileName);
		assertEquals(new File(System.getProperty("stubserver.files"), "clockscreen-1.1.apk").length(), apk.length());

		// the next check finds the finished download: the install prompt, whose button opens the apk
		Robolectric.buildActivity(LockMainActivity.class).setup();
		await(() -> updateDialog() != null && app.getString(R.string.update_insatall_dialog_message)
				.equals(((TextView) updateDialog().findViewById(R.id.dialog_message)).getText().toString()));
		shadowOf(app).clearNextStartedActivities();
		updateDialog().findViewById(R.id.dialog_positive).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void upToDateCheckSaysSo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		Robolectric.buildActivity(LockMainActivity.class).setup();
		await(() -> ShadowToast.showedToast(app.getString(R.string.update_current_latest)));
		assertTrue(DownloadManagerImpl.getInstance(app).queryByUrl(RELEASE).isEmpty());
	}
}
