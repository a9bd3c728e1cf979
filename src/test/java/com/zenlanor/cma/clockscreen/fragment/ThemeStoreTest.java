/*
 * Tests the theme store in LockMainActivity. The Online tab (OnlineThemeFragment) fills its grid
 * page by page from StubServer acting as HTTP proxy. The Local tab (LocalThemeFragment) lists the
 * bundled theme plus the themes installTheme writes to external storage. setUp turns the update
 * prompt off, mounts storage and starts the server; tearDown destroys the activity and stops the
 * server. Pages, thumbnails and local scans finish off the main thread, so tests open the store,
 * pick a fragment with tab, wait with waitFor while the main looper idles, and reach fragment
 * fields directly to drive scrolling, errors and sorting.
 */
package com.zenlanor.cma.clockscreen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.activity.LockMainActivity;
import com.zenlanor.cma.clockscreen.activity.ThemeDetailActivity;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Jobs 1 and 2: the theme store (LockMainActivity) with its online and local tabs. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
	/**
	 * Settings.System key holding the package of the theme in use. Tests write it to choose which
	 * theme is marked, and read it after the theme in use is deleted.
	 */
	static final String KEY = "com.zenlanor.cma.clocker.settings.THEME_PACKAGE";
	static final String PKG = "com.zenlanor.cma.clocker.theme.";
	/**
	 * Package suffixes in the order the server serves them: 8 on the first page and 4 on the
	 * second, with titles such as "City Lights" for citylights.
	 */
	static final String[] CATALOGUE = { "aurora", "bamboo", "citylights", "dunes", "ember", "frost",
			"galaxy", "harbor", "ivy", "jade", "koi", "lotus" };

	private Application app;
	private StubServer server;
	private ActivityController<LockMainActivity> controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// no update check (the user turned it off): only the store talks to the server
		app.getSharedPreferences("save_key_file", 0).edit().putBoolean("not_show_updatenull", true)
				.putBoolean("not_show_update" + app.getPackageName(), true).commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage reports 100000 blocks, 90000 of them free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
		server = StubServer.start(0);
		server.useAsProxy();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// The proxy properties are cleared after the server stops, so later test classes in the
		// JVM connect directly.
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private LockMainActivity open() {
		controller = Robolectric.buildActivity(LockMainActivity.class).setup();
		idle();
		return controller.get();
	}

	private <T extends Fragment> T tab(Class<T> type) {
		// Returns the first attached fragment of the given class and fails with the class name
		// when none is attached.
		for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checks the condition right after each idle, sleeps 20 ms between rounds and fails only
		// once it has stayed false past 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	static String name(GridView grid, int position) {
		// Binds a fresh cell through the adapter, so the name is read from what the adapter
		// produces for that position rather than from a view on screen.
		View item = grid.getAdapter().getView(position, null, grid);
		return ((TextView) item.findViewById(R.id.textView_themeName)).getText().toString();
	}

	private void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// A null active network is what ConnectivityManager reports when offline; otherwise a
		// connected Wi-Fi network is reported.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	static void scrollToEnd(GridView grid) {
		// The listener comes from the AbsListView field mOnScrollListener, so the test calls it
		// directly with no real scroll.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
		int count = grid.getAdapter().getCount();
		// Reports the last 4 items as visible, so first visible plus visible count equals the
		// total. With 8 items the call is onScroll(grid, 4, 4, 8). The idle state then triggers
		// the load check.
		listener.onScroll(grid, count - 4, 4, count);
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void storeOpensWithTitleTabsAndTheFirstPageWithThumbnails() throws Exception {
		LockMainActivity activity = open();
		assertEquals(app.getString(R.string.app_name),
				((TextView) activity.findViewById(R.id.tab_title)).getText().toString());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("Online", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Local", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		// Tapping the second tab moves the pager to page 1 and selects only that tab.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());

		final OnlineThemeFragment online = tab(OnlineThemeFragment.class);
		waitFor(() -> online.themes.size() > 0);
		// The first page holds 8 themes, aurora through harbor.
		assertEquals(8, online.gridView.getAdapter().getCount());
		assertEquals("Aurora", name(online.gridView, 0));
		assertEquals("City Lights", name(online.gridView, 2));
		assertEquals(PKG + "harbor", online.themes.get(7).getPackageName());
		assertEquals(View.VISIBLE, online.gridView.getVisibility());

		View item = online.gridView.getAdapter().getView(0, null, online.gridView);
		// tiles are sized from the display's width, stored when the app starts
		int width = app.getResources().getDisplayMetrics().widthPixels;
		// Tile height is the display width times 1.6704545 over 2, truncated. For a width of 320:
		// 320 × 1.6704545 = 534.55, halved is 267.27, giving 267.
		assertEquals((int) (width * 1.6704545f / 2), item.findViewById(R.id.imageview_theme).getLayoutParams().height);
		final ImageView thumb = (ImageView) item.findViewById(R.id.imageview_theme);
		// the placeholder is 60 px wide, the catalogue thumbnail 96 px
		waitFor(() -> {
			Drawable d = thumb.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 96;
		});
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageThenNothingMore() throws Exception {
		open();
		final OnlineThemeFragment online = tab(OnlineThemeFragment.class);
		waitFor(() -> online.themes.size() == 8);
		scrollToEnd(online.gridView);
		// At the end of 8 items, the scroll loads the second page, for 12 themes in catalogue
		// order.
		waitFor(() -> online.themes.size() == 12);
		for (int i = 0; i < 12; i++) {
			assertEquals(PKG + CATALOGUE[i], online.themes.get(i).getPackageName());
		}
		assertEquals("Lotus", name(online.gridView, 11));

		// after the last page the server has no more: the list stays, a toast tells it
		scrollToEnd(online.gridView);
		// A further scroll at the end gets no themes back: the toast reads "No Data" and the grid
		// keeps 12 items.
		waitFor(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, online.gridView.getAdapter().getCount());

		// a scroll that stops before the end loads nothing
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(online.gridView, "mOnScrollListener");
		// Item 0 with 4 visible out of 12 is not the end. loadTask is nulled first so that any new
		// load would show, and it stays null after the idle state.
		listener.onScroll(online.gridView, 0, 4, 12);
		online.loadTask = null;
		listener.onScrollStateChanged(online.gridView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(null, online.loadTask);
	}

	@Test
	public void withoutNetworkTheNoNetworkViewShowsUntilConnectivityReturns() throws Exception {
		// Going offline before the store opens shows the network error view and hides the grid.
		setNetwork(false);
		open();
		final OnlineThemeFragment online = tab(OnlineThemeFragment.class);
		assertEquals(View.VISIBLE, online.networkErrorView.getVisibility());
		assertEquals(View.GONE, online.gridView.getVisibility());

		// scrolling while offline asks for the network settings
		scrollToEnd(online.gridView);
		// A scroll at the end while offline shows the setnetwork toast instead of loading.
		assertEquals(app.getString(R.string.setnetwork), ShadowToast.getTextOfLatestToast());

		setNetwork(true);
		// The connectivity broadcast, sent once a connection is reported, makes the fragment load
		// the first page and swap the error view for the grid.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> online.themes.size() == 8);
		assertEquals(View.GONE, online.networkErrorView.getVisibility());
		assertEquals(View.VISIBLE, online.gridView.getVisibility());
	}

	@Test
	public void aServerFailureShowsTheMessageOfItsKind() throws Exception {
		// The next /lastest.do request answers 500, which the tab shows as request_exception with
		// the grid hidden.
		server.failNext("/lastest.do", 500);
		open();
		final OnlineThemeFragment online = tab(OnlineThemeFragment.class);
		waitFor(() -> online.errorText.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.request_exception), online.errorText.getText().toString());
		assertEquals(View.GONE, online.gridView.getVisibility());
	}

	@Test
	public void errorKinds() throws Exception {
		// With the server stopped, the proxy address has nothing listening, so the refused
		// connection shows as network_exception.
		server.stop(); // refused connection: a network error
		open();
		final OnlineThemeFragment online = tab(OnlineThemeFragment.class);
		waitFor(() -> online.errorText.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.network_exception), online.errorText.getText().toString());

		// Pairs each exception with the text showError displays. Both timeout types share
		// timeout_request, and the JSON failure shares request_exception with an HTTP 500.
		Object[][] kinds = { { new java.net.UnknownHostException(), R.string.cannot_connect_server },
				{ new org.apache.http.conn.ConnectTimeoutException(), R.string.timeout_request },
				{ new java.util.concurrent.TimeoutException(), R.string.timeout_request },
				{ new java.net.SocketException(), R.string.network_exception },
				{ new org.json.JSONException("not json"), R.string.request_exception } };
		for (Object[] kind : kinds) {
			online.showError((Exception) kind[0]);
			// The exception's toString is the assertion message, so a failing row names its
			// exception.
			assertEquals(kind[0].toString(), app.getString((Integer) kind[1]), online.errorText.getText().toString());
		}
	}

	@Test
	public void whenAnotherHomeAppIsUsedTheGuideDialogLeadsToTheHomeChooser() throws Exception {
		ComponentName other = new ComponentName("com.example.home", "com.example.home.Home");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registers another activity for MAIN with the HOME and DEFAULT categories. On opening,
		// the store then shows the guide dialog, whose positive button closes it and starts a home
		// intent.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
		LockMainActivity activity = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.settings_guide_settings_dialog_msg),
				((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertFalse(dialog.isShowing());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	private static void installTheme(String name, long lastModified) throws Exception {
		installTheme(name, name, lastModified);
	}

	private static void installTheme(String name, String title, long lastModified) throws Exception {
		// Each theme goes into its own package directory under external storage, holding the apk
		// bytes as locker.cy and a config written by ThemeInfo.toXml with the given time.
		File dir = new File(Environment.getExternalStorageDirectory(),
				"clauncher.cyou.inc/CLocker/theme/" + PKG + name);
		dir.mkdirs();
		byte[] apk = ("apk of " + name).getBytes();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "locker.cy"))) {
			out.write(apk);
		}
		ThemeInfo info = new ThemeInfo();
		info.setPackageName(PKG + name);
		info.setTitle(title);
		// The recorded size equals the byte length of the written apk content.
		info.setSize(apk.length);
		info.setUrl("http://api.themes.example/files/" + PKG + name + ".apk");
		info.setPreviews(new ModelList<>());
		try (FileOutputStream out = new FileOutputStream(new File(dir, "config"))) {
			out.write(ThemeInfo.toXml(info, lastModified).getBytes());
		}
	}

	@Test
	public void localTabListsDefaultFirstThenNewestAndFollowsTheThemeInUse() throws Exception {
		installTheme("ember", 1000L);
		installTheme("koi", 2000L);
		// Marks ember as the theme in use before the store opens.
		Settings.System.putString(app.getContentResolver(), KEY, PKG + "ember");
		open();
		final LocalThemeFragment local = tab(LocalThemeFragment.class);
		waitFor(() -> local.themes.size() == 3);
		// Order: the bundled rightslide first, then the newer time first, so koi (2000) comes
		// before ember (1000).
		assertEquals(PKG + "rightslide", local.themes.get(0).getPackageName());
		assertEquals(PKG + "koi", local.themes.get(1).getPackageName());
		assertEquals(PKG + "ember", local.themes.get(2).getPackageName());
		GridView grid = (GridView) local.getView().findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// installTheme(name, time) uses the name as the title, so cell 2 shows "ember".
		assertEquals("ember", name(grid, 2));
		assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid)
				.findViewById(R.id.imageView_using).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.imageView_using).getVisibility());

		// With only a settings change and an idle, the mark and isEnabled move to koi without
		// reopening the store.
		Settings.System.putString(app.getContentResolver(), KEY, PKG + "koi");
		idle();
		assertTrue(local.themes.get(1).isEnabled());
		assertFalse(local.themes.get(2).isEnabled());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid)
				.findViewById(R.id.imageView_using).getVisibility());
	}

	@Test
	public void localThemesKeepMarkupInTheirTitlesAndEqualTimesCompareAsEqual() throws Exception {
		// The title with & and angle brackets is expected back unchanged after the config round
		// trip; both themes share time 1000.
		installTheme("ember", "Salt & <Pepper>", 1000L);
		installTheme("koi", 1000L);
		open();
		final LocalThemeFragment local = tab(LocalThemeFragment.class);
		// Waits for the private scan task to reach FINISHED rather than for a count, then checks
		// that both themes loaded.
		waitFor(() -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(local, "loadTask")).getStatus()
				== AsyncTask.Status.FINISHED);
		assertEquals(3, local.themes.size());
		ThemeInfo first = local.themes.get(1), second = local.themes.get(2);
		assertEquals("Salt & <Pepper>", (first.getPackageName().endsWith("ember") ? first : second).getTitle());
		assertEquals(0, local.comparator.compare(first, first));
		// For equal times the two orders must sum to 0: both 0, or opposite signs.
		assertEquals(0, local.comparator.compare(first, second) + local.comparator.compare(second, first));
	}

	@Test
	public void tappingAThemeInEitherTabOpensItsDetail() throws Exception {
		installTheme("jade", 1000L);
		LockMainActivity activity = open();
		final OnlineThemeFragment online = tab(OnlineThemeFragment.class);
		final LocalThemeFragment local = tab(LocalThemeFragment.class);
		// Online shows its first page of 8; local holds the bundled theme plus jade.
		waitFor(() -> online.themes.size() == 8 && local.themes.size() == 2);

		// Online position 3 is dunes. Its intent carries online=true and the ThemeInfo under
		// lockinfo_key, while a local tap carries no online extra.
		online.gridView.performItemClick(null, 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThemeDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("online", false));
		assertEquals(PKG + "dunes", ((ThemeInfo) intent.getSerializableExtra("lockinfo_key")).getPackageName());

		GridView grid = (GridView) local.getView().findViewById(R.id.gridview);
		grid.performItemClick(null, 1, 1);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThemeDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.hasExtra("online"));
		assertEquals(PKG + "jade", ((ThemeInfo) intent.getSerializableExtra("lockinfo_key")).getPackageName());

		// the bundled theme: its name, its previews from the assets, in use, not deletable
		ThemeDetailActivity detail = detailFromLocal(local, 0);
		// The bundled theme's detail shows "Right Slide", is in use and hides the delete control.
		assertEquals("Right Slide", ((TextView) detail.findViewById(R.id.textview_lockname)).getText().toString());
		assertEquals("In use", ((TextView) detail.findViewById(R.id.state_button)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.imageview_crash).getVisibility());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
		// It has 3 previews from the assets. The pager moves to page 1, and the test polls until a
		// bitmap wider than 1 px appears there.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		waitFor(() -> {
			Drawable d = ((ImageView) pager.findViewById(R.id.imageView)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 1;
		});
	}

	private ThemeDetailActivity detailFromLocal(LocalThemeFragment local, int position) {
		((GridView) local.getView().findViewById(R.id.gridview)).performItemClick(null, position, position);
		// Builds the detail screen from the intent the tap started, then idles so its loading
		// settles before the test reads it.
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
		idle();
		return detail;
	}

	/**
	 * True when the cell at that position shows the in-use mark.
	 */
	private static boolean inUse(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageView_using)
				.getVisibility() == View.VISIBLE;
	}

	@Test
	public void deletingAThemeLeavesTheMarkOnTheThemeInUse() throws Exception {
		installTheme("ember", 1000L);
		installTheme("aurora", 2000L);
		Settings.System.putString(app.getContentResolver(), KEY, PKG + "aurora");
		open();
		final LocalThemeFragment local = tab(LocalThemeFragment.class);
		waitFor(() -> local.themes.size() == 3);
		GridView grid = (GridView) local.getView().findViewById(R.id.gridview);

		// ember, not in use: aurora keeps the mark
		detailFromLocal(local, 2).findViewById(R.id.imageview_crash).performClick();
		// Confirming deletes ember at index 2; two rows remain and aurora at index 1 keeps the
		// mark.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		idle();
		assertEquals(2, grid.getAdapter().getCount());
		assertFalse(inUse(grid, 0));
		assertTrue(inUse(grid, 1));

		// aurora, in use: the bundled theme takes its place
		detailFromLocal(local, 1).findViewById(R.id.imageview_crash).performClick();
		// Deleting aurora, the theme in use, writes the bundled package back to KEY, and the
		// bundled row at index 0 takes the mark.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(inUse(grid, 0));
		assertEquals(PKG + "rightslide", Settings.System.getString(app.getContentResolver(), KEY));
	}
}
