/*
 * Drives the theme settings screen, the ad test screen and the welcome screen under Robolectric.
 * open builds a ThemeSettingActivity with the theme package in the "packagename" extra. click taps
 * a preference through its list row and returns the activity that tap started. Tests check each
 * preference's state, then the intent it fires, and build the tools screen from that same captured
 * intent.
 */
package com.zenlanor.cma.clockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.mopub.mobileads.MoPubView;
import com.zenlanor.cma.clockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 and 17: theme settings, the ad test screen, the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
    /**
     * The first test expects this package's wallpaper entry to be enabled, and expects it to come
     * back as the "packagename" extra of both started intents.
     */
    private static final String DEFAULT_THEME = "com.zenlanor.cma.clocker.theme.rightslide";

    private ThemeSettingActivity open(String theme) {
        Intent intent = new Intent().putExtra("packagename", theme);
        // setup() runs create through resume, so the preferences exist and carry their enabled
        // state and summary before the test reads them.
        return Robolectric.buildActivity(ThemeSettingActivity.class, intent).setup().get();
    }

    private Intent click(ThemeSettingActivity a, Preference preference) {
        ListView list = a.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity against each adapter item. If the preference is not in the list,
            // nothing is clicked and the next started activity, possibly null, is returned.
            if (list.getAdapter().getItem(i) == preference) {
                // A null view is enough for the click handler here; the position doubles as the
                // row id.
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void themeSettingsOpenTheWallpaperAndToolsScreens() {
        ThemeSettingActivity a = open(DEFAULT_THEME);
        assertTrue(a.wallpaperPreference.isEnabled());
        assertEquals(a.getString(R.string.settings_lockscreen_wallpaper_summary), a.wallpaperPreference.getSummary());
        assertTrue(a.toolsPreference.isEnabled());

        Intent wallpaper = click(a, a.wallpaperPreference);
        assertEquals(WallpaperActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertEquals(DEFAULT_THEME, wallpaper.getStringExtra("packagename"));
        Intent tools = click(a, a.toolsPreference);
        assertEquals(SettingToolsActivity.class.getName(), tools.getComponent().getClassName());
        assertEquals(DEFAULT_THEME, tools.getStringExtra("packagename"));

        // Built from the captured intent, the tools screen receives the same packagename extra the
        // settings screen sent.
        SettingToolsActivity toolsScreen = Robolectric.buildActivity(SettingToolsActivity.class, tools).setup().get();
        toolsScreen.findViewById(R.id.btn_left).performClick();
        assertTrue(toolsScreen.isFinishing());
        a.findViewById(R.id.btn_left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void wallpaperEntryIsDisabledForAThemeWithoutFiles() {
        // For a package with nothing installed, the wallpaper entry is turned off and shows the
        // not-supported summary, while the tools entry stays enabled.
        ThemeSettingActivity a = open("com.example.theme.absent");
        assertFalse(a.wallpaperPreference.isEnabled());
        assertEquals(a.getString(R.string.settings_lockscreen_wallpaper_notsuport), a.wallpaperPreference.getSummary());
        assertTrue(a.toolsPreference.isEnabled());
    }

    @Test
    public void adTestScreenShowsTheBannerFragment() {
        TestAdActivity a = Robolectric.buildActivity(TestAdActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup before the banner fragment is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in answers: no ad
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("banner_detail"));
        assertTrue(a.findViewById(R.id.banner_mopubview) instanceof MoPubView);
    }

    @Test
    public void welcomeScreenFinishesAtOnce() {
        // WelcomeActivity finishes itself within the create-to-resume lifecycle of setup().
        assertTrue(Robolectric.buildActivity(WelcomeActivity.class).setup().get().isFinishing());
    }
}
