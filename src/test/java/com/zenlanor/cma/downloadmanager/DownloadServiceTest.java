/*
 * Runs DownloadService end to end against StubServer, which the test installs as the HTTP proxy,
 * and reads each download back through DownloadManagerImpl. enqueue adds a request for the ember
 * theme file into a directory under external storage. run creates the service once, starts it,
 * polls DownloadTaskManager until the transfer stops being active, failing after 30 seconds, and
 * then idles the main looper before querying the row. Downloads are reset before and after each
 * test.
 */
package com.zenlanor.cma.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.zenlanor.cma.clockscreen.activity.UpdateCheckTest;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/** Rules of the download engine: each outcome read back as status and reason, storage checks. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private static final String PKG = "com.zenlanor.cma.clocker.theme.ember";
	private static final String URL = "http://api.themes.example/files/" + PKG + ".apk";
	private Application app;
	private StubServer server;
	private DownloadManagerImpl manager;
	private DownloadService service;
	private File dir;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		UpdateCheckTest.resetDownloads();
		server = StubServer.start(0);
		server.useAsProxy();
		manager = DownloadManagerImpl.getInstance(app);
		// Files normally go under external storage; the storage test expects a path in the app's
		// private files directory to be refused.
		dir = new File(Environment.getExternalStorageDirectory(), "clauncher.cyou.inc/CLocker/theme/" + PKG);
		dir.mkdirs();
	}

	@After
	public void tearDown() throws Exception {
		UpdateCheckTest.resetDownloads();
		UpdateCheckTest.stop(server);
	}

	private long enqueue(String url, File file) {
		return manager.enqueue(new DownloadRequestBuilder(url, file.getPath()).setTitle("Ember")
				.setPackageName(PKG).setVisibleInDownloads());
	}

	private DownloadItem run(long id) throws InterruptedException {
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class).create().get();
		}
		// The service is started with a null intent, so it has to find the queued rows by itself.
		service.onStartCommand(null, 0, 1);
		// The transfer runs on its own thread, so the test waits with real sleeps rather than by
		// idling the looper.
		for (long end = System.currentTimeMillis() + 30000; DownloadTaskManager.getInstance().isActive(id); Thread.sleep(25)) {
			assertTrue("download still running", System.currentTimeMillis() < end);
		}
		// Main-looper work queued by the ended transfer runs here, before the row is read.
		shadowOf(Looper.getMainLooper()).idle();
		return manager.queryByIds(id).get(0);
	}

	private boolean completeBroadcast(long id) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("cyou.intent.action.DOWNLOAD_COMPLETE".equals(i.getAction())
					&& i.getLongExtra("extra_download_id", -1) == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachOutcomeEndsInItsStatusAndReason() throws Exception {
		long missing = enqueue("http://api.themes.example/files/none.apk", new File(dir, "a.temp"));
		DownloadItem info = run(missing);
		assertEquals(16, info.status);
		assertEquals(404, info.reason);
		assertTrue(completeBroadcast(missing));

		long lost = enqueue(URL, new File(dir, "b.temp"));
		ContentValues values = new ContentValues();
		values.put("current_bytes", 100);
		// Marks 100 bytes as already received for a file that does not exist yet; the run then
		// ends with reason 1008.
		app.getContentResolver().update(ContentUris.withAppendedId(DownloadContract.contentUri, lost), values, null, null);
		info = run(lost);
		assertEquals(16, info.status);
		assertEquals(1008, info.reason);

		// With the server stopped, the proxy cannot be reached; server is set to null after
		// stopping.
		server.stop();
		server = null;
		long offline = enqueue(URL, new File(dir, "c.temp"));
		info = run(offline);
		assertEquals(4, info.status);
		assertEquals(1, info.reason);
		// This outcome sends no complete broadcast; instead, an alarm carrying the wakeup action
		// is scheduled.
		assertFalse(completeBroadcast(offline));
		AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
		assertEquals("com.zenlanor.cma.action.DOWNLOAD_WAKEUP",
				shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
	}

	@Test
	public void theStorageIsCheckedBeforeWriting() throws Exception {
		// A destination in the app's private files directory, outside external storage, ends with
		// reason 486.
		long outside = enqueue(URL, new File(app.getFilesDir(), "locker.temp"));
		assertEquals(486, run(outside).reason);

		// External storage is reported as 100000 blocks with only 4 free and 4 available, so the
		// space check fails with reason 1006 before anything is written.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 4, 4);
		File file = new File(dir, "locker.temp");
		long full = enqueue(URL, file);
		DownloadItem info = run(full);
		assertEquals(1006, info.reason);
		assertEquals(0, file.length());
	}

	@Test
	public void anOlderReadingDoesNotStartADownloadThatHasEnded() throws Exception {
		final List<Thread> started = new ArrayList<Thread>();
		final DownloadEnvironment system = new SystemDownloadEnvironment(app);
		// The proxy forwards every DownloadEnvironment call to the real one except startThread,
		// which it records instead of starting, so the test decides when the transfer thread runs.
		DownloadEnvironment environment = (DownloadEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {DownloadEnvironment.class}, (proxy, method, args) -> {
					if (method.getName().equals("startThread")) {
						started.add((Thread) args[0]);
						return null;
					}
					return method.invoke(system, args);
				});
		File file = new File(dir, "locker.temp");
		long id = enqueue(URL, file);
		// The first reading starts the transfer; the second, read after it, already sees the 192
		// that the start wrote.
		readRow(id, environment).startIfReady(System.currentTimeMillis());
		DownloadInfo older = readRow(id, environment);
		assertEquals(192, older.status);
		assertEquals(1, started.size());
		// Runs the recorded thread inline, completing the download.
		started.get(0).run();

		// The older reading still holds 192, yet starting it again must not launch a second
		// thread; the row now holds 8 and the file the whole apk.
		older.startIfReady(System.currentTimeMillis());
		assertEquals("no second transfer", 1, started.size());
		assertEquals(8, manager.queryByIds(id).get(0).status);
		assertEquals(new File(System.getProperty("stubserver.files"), PKG + ".apk").length(), file.length());
	}

	/**
	 * Reads one row through the provider and builds a DownloadInfo bound to the given environment;
	 * the finally block closes the cursor even when building fails.
	 */
	private DownloadInfo readRow(long id, DownloadEnvironment environment) {
		Cursor cursor = app.getContentResolver().query(ContentUris.withAppendedId(DownloadContract.contentUri, id),
				null, null, null, null);
		try {
			cursor.moveToFirst();
			return new DownloadInfoReader(cursor).createDownloadInfo(app, environment);
		} finally {
			cursor.close();
		}
	}
}
