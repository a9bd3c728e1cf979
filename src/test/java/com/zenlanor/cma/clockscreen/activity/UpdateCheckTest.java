/*
 * Tests the update check that LockMainActivity runs, with StubServer serving as the HTTP proxy:
 * the offer dialog, the download row it queues, the download by DownloadService and the install
 * prompt on the next launch. Each test starts and ends with resetDownloads, which waits for
 * download workers to stop and clears the download package's singletons. setUp then routes HTTP
 * through the server; tearDown closes every screen opened through open and stops the server. await
 * and updateDialog let a test poll for results of background work by idling the main looper.
 */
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
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.zenlanor.cma.downloadmanager.DownloadService;
import com.zenlanor.cma.downloadmanager.DownloadTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Job 11: the store's update check, the update dialog, its download and the install prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	/**
	 * The download table is queried with this URL; the first test also compares the downloaded
	 * length with the file of the same name under the stubserver.files directory.
	 */
	public static final String RELEASE = "http://api.updates.example/files/clockscreen-1.1.apk";
	private StubServer server;
	/**
	 * Collects the controller of every opened LockMainActivity so tearDown can pause, stop and
	 * destroy each one.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** Idles the main looper until done holds (at most 30 s). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Sleeps 50 ms between rounds and checks the condition right after each idle, so work
		// posted from background threads runs before the check; with a 30000 ms limit that is
		// about 600 rounds before the AssertionError.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/**
	 * The download manager keeps the first resolver, ids and storage it sees, and surefire runs all
	 * test classes in one JVM: each test starts it afresh, once the workers of the last have ended.
	 */
	public static void resetDownloads() throws Exception {
		// Null when the task manager was never created in this JVM, in which case the wait loop is
		// skipped.
		Object tasks = ReflectionHelpers.getStaticField(DownloadTaskManager.class, "instance");
		// Polls every 25 ms until the workers map is empty and fails the assertion once 30 s have
		// passed.
		for (long end = System.currentTimeMillis() + 30000; tasks != null && !idle(tasks); Thread.sleep(25)) {
			assertTrue("download workers still running", System.currentTimeMillis() < end);
		}
		// Setting each static instance field to null by reflection makes the next use of these
		// classes build new objects against the current application.
		for (String c : new String[] { "DownloadManagerImpl", "DownloadTaskManager", "StorageChecker" }) {
			java.lang.reflect.Field instance = Class.forName("com.zenlanor.cma.downloadmanager." + c).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers external storage with 100000 blocks, 50000 free and 50000 available, after
		// marking it mounted.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	private static boolean idle(Object tasks) {
		// Reads the workers map while holding the task manager's own monitor.
		synchronized (tasks) {
			return ReflectionHelpers.<java.util.Map<?, ?>>getField(tasks, "workers").isEmpty();
		}
	}

	/** Stops the server and points the app's HTTP clients back at no proxy. */
	public static void stop(StubServer server) {
		// The null check covers a setUp that failed before the server was assigned; JUnit still
		// runs @After in that case.
		if (server != null) {
			server.stop();
		}
		// Clearing both properties keeps the proxy from carrying over to later test classes that
		// share the JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Before
	public void setUp() throws Exception {
		resetDownloads();
		server = StubServer.start(0);
		server.useAsProxy();
	}

	@After
	public void tearDown() throws Exception {
		// Each opened screen is torn down first, so its work has ended before resetDownloads waits
		// on the workers.
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		resetDownloads();
		stop(server);
	}

	private void open() {
		screens.add(Robolectric.buildActivity(LockMainActivity.class).setup());
	}

	/** The showing dialog when it is titled "New version" (update or install prompt), else null. */
	private static Dialog updateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null for a missing or hidden dialog, or for one whose dialog_title text differs;
		// both the offer and the install prompt share this title.
		return d != null && d.isShowing() && RuntimeEnvironment.getApplication().getString(R.string.update_dialog_title)
				.equals(((TextView) d.findViewById(R.id.dialog_title)).getText().toString()) ? d : null;
	}

	@Test
	public void newerReleaseIsOfferedDownloadedAndThenInstalled() throws Exception {
		open();
		// The check completes off the main thread, so the test polls until the dialog shows and
		// then taps its positive button to queue the download.
		await(() -> updateDialog() != null);
		updateDialog().findViewById(R.id.dialog_positive).performClick();

		Application app = RuntimeEnvironment.getApplication();
		List<DownloadItem> rows = DownloadManagerImpl.getInstance(app).queryByUrl(RELEASE);
		// That tap leaves exactly one row for RELEASE, with description "update".
		assertEquals(1, rows.size());
		assertEquals("update", rows.get(0).description);
		// The download service is started by hand with flags 0 and start id 1. The test then waits
		// until the row's status reads 8 and checks that the file length matches the served file.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		await(() -> DownloadManagerImpl.getInstance(app).queryByUrl(RELEASE).get(0).status == 8);
		File apk = new File(rows.get(0).fileName);
		assertEquals(new File(System.getProperty("stubserver.files"), "clockscreen-1.1.apk").length(), apk.length());

		// the next check finds the finished download: the install prompt, whose button opens the apk
		open();
		await(() -> updateDialog() != null && app.getString(R.string.update_insatall_dialog_message)
				.equals(((TextView) updateDialog().findViewById(R.id.dialog_message)).getText().toString()));
		// Clears activities started so far, so the next one read is the one started by the install
		// button.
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
		// Raising the installed versionCode to 2 makes the check report up to date: the "latest"
		// toast appears and no download row is queued for RELEASE.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		open();
		await(() -> ShadowToast.showedToast(app.getString(R.string.update_current_latest)));
		assertTrue(DownloadManagerImpl.getInstance(app).queryByUrl(RELEASE).isEmpty());
	}
}
