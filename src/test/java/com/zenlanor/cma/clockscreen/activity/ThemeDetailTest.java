/*
 * Runs the theme detail, download, apply and delete flows end to end against a StubServer set up
 * as HTTP proxy, which serves the catalogue and the theme package files. setUp and tearDown clear
 * the download rows and workers through UpdateCheckTest.resetDownloads, and AsyncTasks run inline.
 * download clicks the state button and waits for the previews to be saved. It then starts one
 * DownloadService kept for the whole test and polls until DownloadTaskManager holds no worker for
 * the row. Because workers are real threads, the tests poll with waitFor and drain the main looper
 * with idle.
 */
package com.zenlanor.cma.clockscreen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.ApiClient;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.fragment.LocalThemeFragment;
import com.zenlanor.cma.clockscreen.helpers.ApplyLockerThread;
import com.zenlanor.cma.clockscreen.helpers.FormatUtils;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.parser.json.ListParser;
import com.zenlanor.cma.clockscreen.parser.json.ThemeInfoParser;
import com.zenlanor.cma.core.LockScreenLoader;
import com.zenlanor.cma.core.LockerUtils;
import com.zenlanor.cma.core.MainActivity;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.zenlanor.cma.downloadmanager.DownloadService;
import com.zenlanor.cma.downloadmanager.DownloadTaskManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Jobs 3 to 6 and the download receivers: theme detail, download, apply, delete. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailTest {
	/**
	 * Settings.System key naming the theme package in use; DEFAULT_THEME is the bundled theme the
	 * tests expect it to fall back to.
	 */
	static final String THEME_PACKAGE = "com.zenlanor.cma.clocker.settings.THEME_PACKAGE";
	static final String DEFAULT_THEME = "com.zenlanor.cma.clocker.theme.rightslide";
	private Application app;
	private StubServer server;
	private DownloadService service;
	private ActivityController<FragmentActivity> host;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		UpdateCheckTest.resetDownloads();
		// Runs each AsyncTask's background work inline on the thread that executes it, so no
		// background pool needs waiting for.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = StubServer.start(0);
		server.useAsProxy();
	}

	@After
	public void tearDown() throws Exception {
		if (host != null) {
			host.pause().stop().destroy();
		}
		UpdateCheckTest.resetDownloads();
		UpdateCheckTest.stop(server);
		LockScreenLoader.destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 25 ms for up to 30 s and fails with "timed out" after that; the condition is
		// checked before each sleep, so one already true returns at once.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(25)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	static ThemeInfo catalogueTheme(int index) throws Exception {
		// Fetches the latest-themes list through the same ApiClient and parser the app uses, going
		// through the proxy; each test takes its own index.
		ModelList<ThemeInfo> themes = new ApiClient().request(ApiClient.buildGetRequest(
				"http://api.themes.example/client/lockscreentheme/lastest.do", new ArrayList<NameValuePair>()),
				new ListParser<ThemeInfo>(new ThemeInfoParser(), "themes"));
		return themes.get(index);
	}

	private ThemeDetailActivity open(ThemeInfo theme) {
		// The ThemeInfo under lockinfo_key and the online extra open the detail screen for a
		// catalogue theme; idle lets its posted work finish.
		ThemeDetailActivity a = Robolectric.buildActivity(ThemeDetailActivity.class,
				new Intent(app, ThemeDetailActivity.class).putExtra("lockinfo_key", theme).putExtra("online", true))
				.setup().get();
		idle();
		return a;
	}

	/**
	 * The state button starts the download (config and images are saved beside it); the download
	 * service runs it to its end, failing with failStatus from the server if that is not 0.
	 */
	private File download(ThemeDetailActivity a, int failStatus) throws Exception {
		a.stateButton.performClick();
		assertEquals(View.VISIBLE, a.downloadLayout.getVisibility());
		final File dir = LockApplication.getStoragePolicy().getThemeDir(a.lockInfo.getPackageName());
		// The last preview file appearing marks that the images were saved: a theme with three
		// previews means waiting for preview_3.
		waitFor(() -> new File(dir, "preview_" + a.lockInfo.getPreviews().size()).exists());
		if (failStatus != 0) {
			// Set after the previews are saved and before the service runs, so that the next
			// request for the package file answers with failStatus.
			server.failNext(a.lockInfo.getPackageName() + ".apk", failStatus);
		}
		// One service per test: a later download call reuses it, so its map keeps the DownloadInfo
		// of rows seen before.
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class).create().get();
		}
		// A direct onStartCommand runs one pass, which submits the ready download to
		// DownloadTaskManager; the wait ends when the worker removes itself.
		service.onStartCommand(null, 0, 1);
		waitFor(() -> !DownloadTaskManager.getInstance().isActive(a.downloadId));
		// Drains the main looper so broadcasts and UI updates from the finished download reach the
		// activity.
		idle();
		return dir;
	}

	static byte[] bytes(File file) throws java.io.IOException {
		return Files.readAllBytes(file.toPath());
	}

	private static String text(ThemeDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadsAppliesAndLocksWithAnOnlineTheme() throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		LocalThemeFragment local = new LocalThemeFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, local).commitNow();
		ThemeInfo theme = catalogueTheme(0);
		String pkg = theme.getPackageName();
		ThemeDetailActivity a = open(theme);

		assertEquals(theme.getAuthor(), text(a, R.id.textview_designer));
		assertEquals(theme.getUpdateTime(), text(a, R.id.textview_date));
		assertEquals(FormatUtils.formatFileSize(theme.getSize()), text(a, R.id.textview_size));
		assertEquals(String.valueOf(theme.getDownloadCount()), text(a, R.id.textview_download));
		assertEquals(theme.getDescription(), text(a, R.id.textview_theme_introducction));
		// The pager holds one page more than there are previews.
		assertEquals(theme.getPreviews().size() + 1, a.viewPager.getAdapter().getCount());
		a.viewPager.setCurrentItem(2);
		// The line indicator's currentPage follows the pager; it is read by reflection.
		assertEquals(2, (int) ReflectionHelpers.getField(a.findViewById(R.id.linePageIndicator), "currentPage"));
		assertEquals(app.getString(R.string.state_button_download), a.stateButton.getText().toString());

		File dir = download(a, 0);
		// After success the temp file is gone and locker.cy holds exactly the theme's size in
		// bytes.
		assertFalse(new File(dir, "locker.temp").exists());
		assertEquals(theme.getSize(), new File(dir, "locker.cy").length());
		assertTrue(new File(dir, "thumb").length() > 0);
		assertEquals(theme.getTitle(), LockApplication.getStoragePolicy().loadLockInfo(pkg).getTitle());
		// The server counts the package download only when its body was served whole; the
		// cut-short test below expects 0.
		assertEquals(1, server.downloadCount(pkg));
		// 1001 is the state the button reaches after a finished download, checked again after the
		// resumed downloads below.
		assertEquals(1001, a.stateButton.getState());
		assertEquals(View.VISIBLE, a.stateButton.getVisibility());
		GridView grid = (GridView) local.getView().findViewById(R.id.gridview);
		boolean listed = false;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			listed |= pkg.equals(((ThemeInfo) grid.getAdapter().getItem(i)).getPackageName());
		}
		assertTrue(listed);

		// the notification of the finished download opens the detail screen
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		// The notification id is the download id cast to int.
		Notification done = shadowOf(nm).getNotification((int) a.downloadId);
		assertTrue(done.tickerText.toString().endsWith(app.getString(R.string.notification_download_complete)));
		done.contentIntent.send();
		idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ThemeDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(a.downloadId, opened.getLongExtra("downloadid", -1));

		// With this keyguard setting at 0, applying is expected to start a service whose class
		// name ends in KeyguardService.
		Settings.System.putInt(app.getContentResolver(), "com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 0);
		a.stateButton.performClick();
		// Idling inside the poll lets the apply thread's handler messages reach the button until
		// it reports state 1003.
		waitFor(() -> {
			idle();
			return a.stateButton.getState() == 1003;
		});
		assertEquals(pkg, Settings.System.getString(app.getContentResolver(), THEME_PACKAGE));
		// Applying copies locker.cy byte for byte to locker.apk in the app's lock_dex folder.
		assertArrayEquals(bytes(new File(dir, "locker.cy")), bytes(new File(app.getDir("lock_dex", 0), "locker.apk")));
		assertTrue(startedKeyguardService());

		MainActivity lock = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("show_lockscreen", 1)).setup().get();
		idle();
		// The theme's own CLockScreen class, loaded from the copied package, is now the lock
		// screen's first view.
		assertEquals(pkg + ".CLockScreen",
				((FrameLayout) lock.findViewById(R.id.lockscreen)).getChildAt(0).getClass().getName());
	}

	private boolean startedKeyguardService() {
		// Consumes each started-service intent it reads, so a later call only sees services
		// started since.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().endsWith("KeyguardService")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void deleteRemovesTheThemeAndItsDownload() throws Exception {
		ThemeInfo theme = catalogueTheme(1);
		ThemeDetailActivity a = open(theme);
		File dir = download(a, 0);
		// crashButton is visible once the theme is downloaded.
		assertEquals(View.VISIBLE, a.crashButton.getVisibility());
		// meanwhile put in use (as the installed-theme broadcast does)
		Settings.System.putString(app.getContentResolver(), THEME_PACKAGE, theme.getPackageName());

		a.crashButton.performClick();
		// Confirms the deletion in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		idle();
		assertFalse(dir.exists());
		assertTrue(DownloadManagerImpl.getInstance(app).queryByUrl(theme.getUrl()).isEmpty());
		assertFalse(LockApplication.getStoragePolicy().isThemeInstalled(theme.getPackageName()));
		// Deleting the theme in use sets the setting back to the bundled default theme.
		assertEquals("com.zenlanor.cma.clocker.theme.rightslide",
				Settings.System.getString(app.getContentResolver(), THEME_PACKAGE));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFailedDownloadShowsResumeAndDownloadsAgain() throws Exception {
		ThemeInfo theme = catalogueTheme(2);
		ThemeDetailActivity a = open(theme);
		// DownloadTaskManager keeps a 4xx or 5xx answer as the row's final status, so the row ends
		// with 500 and the button turns to state 1004 with the resume text.
		download(a, 500);
		assertEquals(1004, a.stateButton.getState());
		assertEquals(app.getString(R.string.state_button_resume), a.stateButton.getText().toString());
		assertEquals(app.getString(R.string.error_press_to_continue), ShadowToast.getTextOfLatestToast());

		// The second call reuses the service and the same row; this time the server answers
		// normally.
		File dir = download(a, 0);
		assertEquals(theme.getSize(), new File(dir, "locker.cy").length());
		assertEquals(1001, a.stateButton.getState());
	}

	@Test
	public void anInterruptedDownloadShowsItsProgressAndResumesWhereItStopped() throws Exception {
		ThemeInfo theme = catalogueTheme(4);
		ThemeDetailActivity a = open(theme);
		a.stateButton.performClick();
		File dir = LockApplication.getStoragePolicy().getThemeDir(theme.getPackageName());
		waitFor(() -> new File(dir, "preview_" + theme.getPreviews().size()).exists());
		// the worker was stopped after 100 bytes (marked, so that a fresh start would show)
		byte[] head = new byte[100];
		Arrays.fill(head, (byte) 'X');
		// The temp file must hold exactly current_bytes, 100 here, or the transfer ends with 489
		// instead of sending a Range request from byte 100.
		Files.write(new File(dir, "locker.temp").toPath(), head);
		ContentValues row = new ContentValues();
		// Status 192 with current_bytes 100 is what the reopened screen reads as progress.
		row.put("status", 192);
		row.put("current_bytes", 100);
		row.put("total_bytes", theme.getSize());
		app.getContentResolver().update(ContentUris.withAppendedId(DownloadManagerImpl.CONTENT_URI, a.downloadId), row, null, null);

		a = open(theme);
		// Integer division: for a 2000-byte theme, 100 * 100 / 2000 = 5 percent.
		int percent = (int) (100 * 100 / theme.getSize());
		assertEquals(percent, ((ProgressBar) a.findViewById(R.id.progressbar)).getProgress());
		assertEquals(app.getString(R.string.download_progress, percent + "%"), text(a, R.id.textview_precent));
		assertEquals(View.GONE, a.stateButton.getVisibility());

		// A boot broadcast is expected to start DownloadService; Robolectric only records that
		// start, so the test builds and starts the service itself.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		// While the worker runs, the notification for this download carries the ongoing flag.
		assertTrue((shadowOf(nm).getNotification((int) a.downloadId).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		final long id = a.downloadId;
		waitFor(() -> !DownloadTaskManager.getInstance().isActive(id));
		idle();
		byte[] apk = bytes(new File(System.getProperty("stubserver.files"), theme.getPackageName() + ".apk"));
		byte[] got = bytes(new File(dir, "locker.cy"));
		// The first 100 bytes are still the X marker, which shows the worker appended from byte
		// 100 rather than starting over; the rest matches the server file from byte 100.
		assertArrayEquals(head, Arrays.copyOf(got, 100));
		assertArrayEquals(Arrays.copyOfRange(apk, 100, apk.length), Arrays.copyOfRange(got, 100, got.length));
		assertEquals(1001, a.stateButton.getState());
	}

	@Test
	public void aBodyCutShortIsNotAppliedAndResumesWhenItsRetryIsDue() throws Exception {
		ThemeInfo theme = catalogueTheme(5);
		ThemeDetailActivity a = open(theme);
		// The next package body ends after 200 bytes, short of its announced length, so the worker
		// takes its IOException path and leaves the row for a later retry.
		server.cutNext(theme.getPackageName() + ".apk", 200);
		File dir = download(a, 0);
		assertFalse(new File(dir, "locker.cy").exists());
		// The 200 bytes received stay in locker.temp, and no locker.cy is made.
		assertEquals(200, new File(dir, "locker.temp").length());
		assertTrue(a.stateButton.getState() != 1001);
		assertEquals(0, server.downloadCount(theme.getPackageName()));

		ContentValues row = new ContentValues();
		// Setting lastmod to 0 moves the last attempt back to the epoch, so that the retry is due
		// at the next pass and resumes from byte 200.
		row.put("lastmod", 0);
		app.getContentResolver().update(ContentUris.withAppendedId(DownloadManagerImpl.CONTENT_URI, a.downloadId), row, null, null);
		// The service kept from download is reused, so the row keeps its DownloadInfo.
		service.onStartCommand(null, 0, 1);
		waitFor(() -> !DownloadTaskManager.getInstance().isActive(a.downloadId));
		idle();
		assertArrayEquals(bytes(new File(System.getProperty("stubserver.files"), theme.getPackageName() + ".apk")),
				bytes(new File(dir, "locker.cy")));
		assertEquals(1001, a.stateButton.getState());
	}

	@Test
	public void noStorageOrSpaceStopsTheDownloadBeforeItStarts() throws Exception {
		ThemeDetailActivity a = open(catalogueTheme(3));
		// External storage is registered with 100 free blocks, too little for the theme, so the
		// first click only shows the insufficient-space toast.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
		a.stateButton.performClick();
		assertEquals(app.getString(R.string.error_insufficient_space), ShadowToast.getTextOfLatestToast());
		// With storage removed the click shows the device-not-found toast; no row is created, so
		// downloadId stays -1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		a.stateButton.performClick();
		assertEquals(app.getString(R.string.error_divice_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, a.downloadId);
		assertEquals(View.VISIBLE, a.stateButton.getVisibility());
	}

	@Test
	public void aPackageFileHoldingAnotherThemeIsNeitherAppliedNorRestoredAtStart() throws Exception {
		ThemeInfo theme = catalogueTheme(6);
		File dir = LockApplication.getStoragePolicy().getThemeDir(theme.getPackageName());
		dir.mkdirs();
		// locker.cy in theme 6's folder holds the package file of theme 7, so its package name
		// does not match the theme being applied.
		Files.copy(new File(System.getProperty("stubserver.files"), catalogueTheme(7).getPackageName() + ".apk")
				.toPath(), new File(dir, "locker.cy").toPath());
		File apk = new File(app.getDir("lock_dex", 0), "locker.apk");
		int[] applied = { -1 };
		// ApplyLockerThread runs on the test thread; the handler records the what of the message
		// it posts, and 0 is the result expected for a mismatched package.
		new ApplyLockerThread(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				applied[0] = message.what;
			}
		}, theme).run();
		idle();
		assertEquals(0, applied[0]);
		assertEquals(DEFAULT_THEME, Settings.System.getString(app.getContentResolver(), THEME_PACKAGE));
		assertFalse(apk.exists());

		// a start with the setting naming that theme puts the bundled theme back
		Settings.System.putString(app.getContentResolver(), THEME_PACKAGE, theme.getPackageName());
		((LockApplication) app).onCreate();
		// Running onCreate again with the setting naming the mismatched theme puts DEFAULT_THEME
		// back.
		assertEquals(DEFAULT_THEME, Settings.System.getString(app.getContentResolver(), THEME_PACKAGE));
		// locker.apk is restored from the bundled default theme, whose package name reads back
		// from the file.
		assertEquals(DEFAULT_THEME, LockerUtils.getPackageNameFromApk(app, apk.getPath()));
	}

	@Test
	public void anInstalledThemePackageIsApplied() throws Exception {
		String pkg = "com.zenlanor.cma.clocker.theme.koi";
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = new File(System.getProperty("stubserver.files"), pkg + ".apk").getPath();
		// The package's sourceDir points at the server's copy of the koi package file.
		shadowOf(app.getPackageManager()).installPackage(info);

		// This broadcast with packagename starts the apply; waitFor then polls for the
		// KeyguardService start, which comes from background work.
		app.sendBroadcast(new Intent("com.zenlanor.cma.clocker.action.THEME_INSTALLED").putExtra("packagename", pkg));
		idle();
		waitFor(this::startedKeyguardService);
		assertEquals(pkg, Settings.System.getString(app.getContentResolver(), THEME_PACKAGE));
		assertArrayEquals(bytes(new File(info.applicationInfo.sourceDir)),
				bytes(new File(app.getDir("lock_dex", 0), "locker.apk")));
	}
}
