/*
 * Drives CommonAppLayout, the grid of common apps, against launcher activities registered in
 * Robolectric's package manager. Each drawer sits in a LinearLayout beside a hidden
 * InstalledLayout picker inside one activity, loads its list, and then runs the main looper. Taps
 * go through grid cells and the picker's ok and cancel buttons. What was stored is checked by
 * opening a second drawer in the same activity, which reads back what the first one saved. Helpers
 * turn the grid and picker adapters into lists of package names, with a trailing '+' for ticked
 * picker entries.
 */
package com.zenlanor.cma.clockscreen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.bean.CommonAppBean;
import com.zenlanor.cma.clockscreen.bean.InstalledAppBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The lock screen's common-apps drawer with launcher apps registered in the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAppLayoutTest {
	/**
	 * Packages the tests treat as defaults; each test registers its own subset of them.
	 */
	static final String CONTACTS = "com.android.contacts", MMS = "com.android.mms",
			CAMERA = "com.android.camera", GALLERY3D = "com.android.gallery3d";
	Activity activity;
	LinearLayout content;
	InstalledLayout installed;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Registers one launcher activity per argument. A bare package gets a component named package
	 * + ".Main", while a flattened "pkg/.Cls" string names the activity exactly, which lets one
	 * package carry a second launcher activity. The MAIN/LAUNCHER filter is what a launcher query
	 * matches.
	 */
	void install(String... packages) {
		for (String pkg : packages) {
			ComponentName main = pkg.contains("/") ? ComponentName.unflattenFromString(pkg)
					: new ComponentName(pkg, pkg + ".Main");
			shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
	}

	/** A drawer hosted the way the lock screen hosts it, opened (loaded) once. */
	CommonAppLayout openDrawer() {
		// Each call builds a new view tree and replaces the activity's content; content and
		// installed are reassigned, so picker(), tick() and the visibility checks act on the most
		// recent drawer.
		FrameLayout root = new FrameLayout(activity);
		content = new LinearLayout(activity);
		CommonAppLayout layout = new CommonAppLayout(activity, null);
		content.addView(layout, new LinearLayout.LayoutParams(-1, -1));
		installed = new InstalledLayout(activity, null);
		installed.setVisibility(View.GONE);
		root.addView(content, -1, -1);
		root.addView(installed, -1, -1);
		activity.setContentView(root);
		// These are the views whose visibility the add cell and the picker's ok and cancel buttons
		// are later expected to swap.
		layout.setHosts(activity, content, installed);
		layout.loadCommonApps();
		// Callers read commonApps right after return, so main-looper work queued by the load is
		// run here first.
		idle();
		return layout;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> packages(List<CommonAppBean> apps) {
		List<String> names = new ArrayList<String>();
		for (CommonAppBean app : apps)
			names.add(app.getPackageName());
		return names;
	}

	/**
	 * Grid children exist only once layout has run, which idle() allows; getChildAt indexes
	 * visible children only, hence the shift by the first visible position, and it returns null
	 * for a position off screen.
	 */
	static View cell(GridView grid, int position) {
		idle();
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	GridView pickerGrid() {
		return (GridView) installed.findViewById(R.id.installedapp_gridview);
	}

	List<String> picker() {
		List<String> names = new ArrayList<String>();
		GridView grid = pickerGrid();
		// Walks the adapter rather than the child views, so entries off screen are included too.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			InstalledAppBean bean = (InstalledAppBean) grid.getAdapter().getItem(i);
			names.add(bean.getPackageName() + (bean.isSelected() ? "+" : ""));
		}
		return names;
	}

	void tick(String pkg) {
		GridView grid = pickerGrid();
		// Clicks each picker cell whose bean has the package; performClick returns true only when
		// the cell has its own click listener. A package absent from the picker is skipped without
		// failing.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((InstalledAppBean) grid.getAdapter().getItem(i)).getPackageName().equals(pkg))
				assertTrue(cell(grid, i).performClick());
		}
	}

	@Test
	public void firstOpenSeedsInstalledDefaultsAndLauncherAppsThenShowsTheStoredList() {
		// notes is registered twice, as Main and as Second, to show the list keeps each package
		// once.
		install("org.example.notes", CAMERA, CONTACTS, "org.example.maps", "org.example.notes/.Second");
		CommonAppLayout layout = openDrawer();
		List<String> first = packages(layout.commonApps);
		// the installed defaults in their order (mms and gallery3d are not installed), then the
		// other launcher apps, this app's own among them, each once (notes has two activities)
		assertEquals(Arrays.asList(CONTACTS, CAMERA), first.subList(0, 2));
		// Order among the non-default apps is left open, so only their set is compared.
		assertEquals(new HashSet<String>(Arrays.asList(activity.getPackageName(),
				"org.example.notes", "org.example.maps")), new HashSet<String>(first.subList(2, 5)));
		assertEquals(5, first.size());
		assertEquals(6, layout.gridView.getAdapter().getCount()); // with the add cell
		// every app beyond the installed defaults is offered for removal
		assertTrue(cell(layout.gridView, 5).performClick());
		List<String> offered = new ArrayList<String>();
		for (String pkg : first.subList(2, 5))
			offered.add(pkg + "+");
		// Only the three non-default apps are offered, all ticked and in stored order; contacts
		// and camera are absent.
		assertEquals(offered, picker());

		// afterwards the stored list: a default installed since shows in its place, other new
		// launcher apps only once chosen
		install(MMS, "org.example.chat");
		// mms is a default that is now installed, so it lands at index 1, between contacts and
		// camera by default order, while chat is not added to the stored list.
		first.add(1, MMS);
		assertEquals(first, packages(openDrawer().commonApps));
	}

	@Test
	public void tappingAnAppStartsIt() {
		install(CONTACTS, "org.example.notes");
		CommonAppLayout layout = openDrawer();
		// The grid shows commonApps in order, so a list index doubles as a cell position.
		int notes = packages(layout.commonApps).indexOf("org.example.notes");
		assertTrue(cell(layout.gridView, notes).performClick());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName("org.example.notes", "org.example.notes.Main"),
				started.getComponent());
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void tappingAnAppThatIsGoneTellsSo() {
		install(CONTACTS);
		CommonAppLayout layout = openDrawer();
		shadowOf(activity.getPackageManager()).removePackage(CONTACTS);
		// With activity checking on, starting the removed component throws, and the drawer is
		// expected to report this with the lock_app_not_exists toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		cell(layout.gridView, 0).performClick();
		assertEquals(activity.getString(R.string.lock_app_not_exists), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addingTwoAndRemovingOneIsStoredAndShownAfterConfirm() {
		// All four defaults are installed, so before starts with them and the chosen apps follow
		// from index 4 onward.
		install(CONTACTS, MMS, CAMERA, GALLERY3D, "org.example.notes", "org.example.maps");
		CommonAppLayout layout = openDrawer();
		// Installed after the first load, these can only reach the picker; com.android.gallery is
		// registered here yet left out of expected, so the picker has to filter it out.
		install("org.example.chat", "com.android.gallery", "org.example.games");
		List<String> before = packages(layout.commonApps);

		assertTrue(cell(layout.gridView, before.size()).performClick()); // the add cell
		assertEquals(View.VISIBLE, installed.getVisibility());
		assertEquals(View.GONE, content.getVisibility());
		// the apps chosen beyond the defaults first and ticked, then the others; defaults and
		// excluded packages left out
		List<String> expected = new ArrayList<String>();
		for (String pkg : before.subList(4, before.size()))
			expected.add(pkg + "+");
		expected.addAll(Arrays.asList("org.example.chat", "org.example.games"));
		assertEquals(expected, picker());

		// chat and games start unticked and become selected; notes starts ticked, so its tap
		// unselects it.
		tick("org.example.chat");
		tick("org.example.games");
		tick("org.example.notes");
		assertTrue(installed.findViewById(R.id.installedapp_ok).performClick());

		// After ok, the unticked app drops out of its place and the newly chosen ones are appended
		// in picker order.
		expected = new ArrayList<String>(before);
		expected.remove("org.example.notes");
		expected.addAll(Arrays.asList("org.example.chat", "org.example.games"));
		assertEquals(expected, packages(layout.commonApps));
		// The extra count is the add cell.
		assertEquals(expected.size() + 1, layout.gridView.getAdapter().getCount());
		assertEquals(View.GONE, installed.getVisibility());
		assertEquals(View.VISIBLE, content.getVisibility());
		// A fresh drawer reads the stored list, which shows that ok also saved it.
		assertEquals(expected, packages(openDrawer().commonApps));
	}

	@Test
	public void cancelLeavesTheDrawerAndTheStoreUnchanged() {
		install(CONTACTS, MMS, CAMERA, GALLERY3D, "org.example.notes");
		CommonAppLayout layout = openDrawer();
		install("org.example.chat");
		List<String> before = packages(layout.commonApps);

		cell(layout.gridView, before.size()).performClick();
		// Snapshot taken before any tick, to be compared with the picker built after cancel.
		List<String> picker = picker();
		tick("org.example.chat");
		tick("org.example.notes");
		assertTrue(installed.findViewById(R.id.installedapp_cancel).performClick());

		assertEquals(before, packages(layout.commonApps));
		assertEquals(View.GONE, installed.getVisibility());
		assertEquals(View.VISIBLE, content.getVisibility());
		// the picker is built anew when opened again
		cell(layout.gridView, before.size()).performClick();
		// Equal entries and ticks show the taps made before cancel were discarded.
		assertEquals(picker, picker());
		// installed holding a single child shows that reopening did not stack a second picker
		// view.
		assertEquals(1, installed.getChildCount());
		assertEquals(before, packages(openDrawer().commonApps));
	}

	@Test
	public void titleBackgroundFadesInAsTheGridScrolls() {
		install(CONTACTS);
		CommonAppLayout layout = openDrawer();
		// The grid keeps its scroll listener in a private field, so reflection fetches it;
		// onScroll is then called by hand with firstVisible, visibleCount and totalCount.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(layout.gridView, "mOnScrollListener");
		listener.onScroll(layout.gridView, 0, 2, 2);
		assertEquals(0f, layout.transparentBg.getAlpha(), 0.01f);
		// With the first child moved up by half of scrollOffset, alpha is expected near 0.5, so
		// the fade follows the first child's offset divided by scrollOffset. Once firstVisible is
		// 1, the alpha is 1 whatever the offset.
		layout.gridView.getChildAt(0).offsetTopAndBottom(-layout.scrollOffset / 2);
		listener.onScroll(layout.gridView, 0, 2, 2);
		assertEquals(0.5f, layout.transparentBg.getAlpha(), 0.05f);
		listener.onScroll(layout.gridView, 1, 2, 2);
		assertEquals(1f, layout.transparentBg.getAlpha(), 0.01f);
	}
}
