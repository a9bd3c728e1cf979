/*
 * Exercises UpdateService, PopUpdateService and CheckThemeUpdateService against a StubServer
 * proxy, checking what each leaves behind: notifications, dialogs, stored configuration, queued
 * downloads and installed theme files. setUp and tearDown both clear the download records, and
 * tearDown also stops the server and resets the static lock screen state, so no test sees
 * another's downloads or pop-ups. await polls conditions because the services do their network
 * work off the test thread. installTheme writes a theme folder and its config, giving
 * CheckThemeUpdateService an installed version to compare with the server's.
 */
package com.zenlanor.cma.clockscreen.service;

import static com.zenlanor.cma.clockscreen.activity.UpdateCheckTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.activity.LockScreenActivity;
import com.zenlanor.cma.clockscreen.activity.UpdateCheckTest;
import com.zenlanor.cma.clockscreen.bean.PopUpdateBean;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.PreviewImage;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.util.PrefUtil;
import com.zenlanor.cma.core.LockScreenLoader;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.zenlanor.cma.downloadmanager.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Jobs 11 and 15: UpdateService, PopUpdateService and CheckThemeUpdateService against the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServicesTest {
	/**
	 * Package-name prefix shared by the installed themes and their download URLs.
	 */
	private static final String THEME = "com.zenlanor.cma.clocker.theme.";
	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		UpdateCheckTest.resetDownloads();
		server = StubServer.start(0);
		server.useAsProxy();
	}

	@After
	public void tearDown() throws Exception {
		UpdateCheckTest.resetDownloads();
		UpdateCheckTest.stop(server);
		LockScreenLoader.destroy();
		LockApplication.onLockScreenDestroyed();
	}

	/**
	 * Reads the title view's text; it is used for both the update dialog and the stored pop-up.
	 */
	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
	}

	@Test
	public void updateServicePostsTheNotificationWhoseActionDownloads() throws Exception {
		// Without the dialog extra, the service's result is a notification.
		Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).size() == 1);
		// 1000 is the id the update notification is posted under, so looking it up by that id
		// confirms which notification was posted.
		Notification n = shadowOf(nm).getNotification(1000);
		assertEquals(app.getString(R.string.update_dialog_title), shadowOf(n).getContentTitle());
		// Firing the content intent queues the release download tagged "update", and the
		// notification is removed.
		n.contentIntent.send();
		await(() -> !DownloadManagerImpl.getInstance(app).queryByUrl(UpdateCheckTest.RELEASE).isEmpty());
		assertEquals("update", DownloadManagerImpl.getInstance(app).queryByUrl(UpdateCheckTest.RELEASE).get(0).description);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void updateServiceShowsTheDialogWhenAsked() throws Exception {
		// Setting the dialog extra to true replaces the notification with a dialog. A notification
		// count of 0 checks that the service shows only one of the two.
		Robolectric.buildService(UpdateService.class, new Intent().putExtra("dialog", true)).create().startCommand(0, 1);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.update_dialog_title), title(ShadowDialog.getLatestDialog()));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void popUpdateServiceStoresTheConfigAndTheLockScreenShowsIt() throws Exception {
		ServiceController<PopUpdateService> service = Robolectric.buildService(PopUpdateService.class).create().startCommand(0, 1);
		// The service stops itself once its request is done, so after that point its stored values
		// can be read.
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		// The request time must be under one minute old; this fresh time is what keeps the lock
		// screen from asking again.
		assertTrue(System.currentTimeMillis() - PrefUtil.getLong(app, "save_key_popupdate_last_request_time") < 60000);
		PopUpdateBean bean = PopUpdateService.loadConfig(app);
		assertTrue(bean.isUpdate() && bean.isDialog());
		assertEquals(UpdateCheckTest.RELEASE, bean.getUrl());

		// within the interval the lock screen shows the stored pop-up instead of asking again
		Robolectric.buildActivity(LockScreenActivity.class,
				new Intent(app, LockScreenActivity.class).putExtra("show_lockscreen", 1)).setup();
		// Building the lock screen showed the stored pop-up. Its positive button queues the same
		// release download as the notification path.
		Dialog pop = ShadowDialog.getLatestDialog();
		assertTrue(pop.isShowing());
		assertEquals("Clock Screen 1.1", title(pop));
		pop.findViewById(R.id.dialog_positive).performClick();
		assertEquals("update", DownloadManagerImpl.getInstance(app).queryByUrl(UpdateCheckTest.RELEASE).get(0).description);
	}

	@Test
	public void popUpdateRules() throws Exception {
		// before the interval has passed: no request, the service stops
		PrefUtil.putLong(app, "save_key_popupdate_last_request_time", System.currentTimeMillis() - PopUpdateService.updateInterval + 60000);
		ServiceController<PopUpdateService> service = Robolectric.buildService(PopUpdateService.class).create().startCommand(0, 1);
		// No await is needed here: this early stop happens inside startCommand.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertFalse(PopUpdateService.loadConfig(app).isUpdate());

		// a stored pop-up for other countries, or for Wi-Fi only while on mobile data, shows nothing
		PopUpdateBean bean = new PopUpdateBean();
		bean.setUpdate(true);
		bean.setDialog(true);
		// A plain activity is enough to host the pop-up, since showPopUpdate is called directly.
		Activity lock = Robolectric.buildActivity(Activity.class).setup().get();
		// The three cases: i=0 lists other countries, i=1 matches the country but is Wi-Fi only,
		// and i=2 matches with no Wi-Fi rule. The latest dialog persists once shown, so the
		// showing case must come last.
		for (int i = 0; i < 3; i++) {
			bean.setCountries(i == 0 ? "XX,YY" : Locale.getDefault().getCountry());
			bean.setWifi(i == 1);
			PopUpdateService.saveConfig(app, bean);
			PrefUtil.showPopUpdate(lock);
			assertEquals(i == 2, ShadowDialog.getLatestDialog() != null);
		}
	}

	/**
	 * Creates the folder given by the storage policy and writes a three-byte locker.cy file. It
	 * then saves a ThemeInfo whose size is that file's length and whose URL is the theme's
	 * download link. versionCode is what the check compares with the server.
	 */
	private static void installTheme(String name, int versionCode) throws Exception {
		File dir = LockApplication.getStoragePolicy().getThemeFile(THEME + name);
		dir.mkdirs();
		File locker = new File(dir, "locker.cy");
		try (FileOutputStream out = new FileOutputStream(locker)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		ThemeInfo theme = new ThemeInfo();
		theme.setPackageName(THEME + name);
		theme.setVersionCode(versionCode);
		theme.setSize(locker.length());
		theme.setUrl("http://api.themes.example/files/" + THEME + name + ".apk");
		theme.setPreviews(new ModelList<PreviewImage>());
		LockApplication.getStoragePolicy().saveConfig(ThemeInfo.toXml(theme, 1L), dir);
	}

	@Test
	public void checkThemeUpdateServiceFetchesOnlyTheNewerInstalledThemes() throws Exception {
		installTheme("aurora", 1); // the server has version 3
		installTheme("bamboo", 1); // the server has version 1
		String aurora = "http://api.themes.example/files/" + THEME + "aurora.apk";
		// The services are created but not started; the test calls their handlers directly, so
		// each step runs in a fixed order.
		CheckThemeUpdateService service = Robolectric.buildService(CheckThemeUpdateService.class).create().get();
		DownloadService downloadService = Robolectric.buildService(DownloadService.class).create().get();
		DownloadManagerImpl downloads = DownloadManagerImpl.getInstance(app);
		// a failed update leaves the installed version listed and usable
		server.failNext(THEME + "aurora.apk", 500);
		service.onHandleIntent(new Intent());
		assertEquals(1, downloads.queryByUrl(aurora).size());
		assertTrue(downloads.queryByUrl("http://api.themes.example/files/" + THEME + "bamboo.apk").isEmpty());
		// Running the download service processes the queue. The failed entry is removed, and the
		// installed theme keeps version 1 and status 1.
		downloadService.onStartCommand(null, 0, 1);
		await(() -> downloads.queryByUrl(aurora).isEmpty());
		assertEquals(1, LockApplication.getStoragePolicy().loadLockInfo(THEME + "aurora").getVersionCode());
		assertEquals(1, LockApplication.getStoragePolicy().getThemeStatus(THEME + "aurora"));

		// A second check queues aurora again. This time the server serves it exactly once, and the
		// installed config then reports version 3 with the same status.
		service.onHandleIntent(new Intent());
		downloadService.onStartCommand(null, 0, 1);
		await(() -> server.downloadCount(THEME + "aurora") == 1);
		assertEquals(3, LockApplication.getStoragePolicy().loadLockInfo(THEME + "aurora").getVersionCode());
		assertEquals(1, LockApplication.getStoragePolicy().getThemeStatus(THEME + "aurora"));
	}
}
