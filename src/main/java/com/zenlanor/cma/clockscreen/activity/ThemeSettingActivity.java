/*
 * Settings screen for one theme, named by the "packagename" extra. It draws its background from
 * the application's background provider, and enables or disables the wallpaper entry according to
 * whether the theme config supports wallpaper for that package. Tapping the wallpaper or tools
 * entry opens WallpaperActivity or SettingToolsActivity and passes the same package name on. The
 * listener callbacks return false and do nothing else.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;

public class ThemeSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	PreferenceScreen wallpaperPreference;
	PreferenceScreen toolsPreference;
	private View rootLayout;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleView;
	private String themePackageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_group_layout);
		addPreferencesFromResource(R.xml.preferences_theme_settings);
		// Null when the extra is missing; it is passed on unchanged to the screens opened below.
		themePackageName = getIntent().getStringExtra("packagename");
		rootLayout = findViewById(R.id.rootlayout);

		rootLayout.setBackgroundDrawable(new BitmapDrawable(LockApplication
				.getBackgroundProvider().getBackgroundBitmap()));

		leftButton = (ImageButton) findViewById(R.id.btn_left);
		rightButton = (ImageButton) findViewById(R.id.btn_right);
		titleView = (TextView) findViewById(R.id.tv_title);

		wallpaperPreference = (PreferenceScreen) findPreference("wallpaper_settings");
		// A supported theme gets an enabled entry with the normal summary; otherwise the entry is
		// disabled and shows the not-supported summary.
		if (LockApplication.getThemeConfig().isWallpaperSupported(
				themePackageName)) {
			wallpaperPreference.setEnabled(true);
			wallpaperPreference
					.setSummary(R.string.settings_lockscreen_wallpaper_summary);
		} else {
			wallpaperPreference.setEnabled(false);
			wallpaperPreference
					.setSummary(R.string.settings_lockscreen_wallpaper_notsuport);
		}
		toolsPreference = (PreferenceScreen) findPreference("tools_settings");

		leftButton.setOnClickListener(new BackButtonListener(this));
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
		rightButton.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.app_name);
	}

	/**
	 * Returning false leaves the click to default preference handling.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	/**
	 * Returning false rejects the new value, so the preference is not updated.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

	/**
	 * Preferences are matched by identity against the PreferenceScreen objects found in onCreate.
	 */
	@Override
	@Deprecated
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Both screens open the built intent, and default handling still runs afterwards
		// for every preference.
		if (preference == wallpaperPreference) {
			Intent i = new Intent(
					ThemeSettingActivity.this,
					WallpaperActivity.class);
			i.putExtra("packagename", themePackageName);
			startActivity(i);
		} else if (preference == toolsPreference) {
			Intent i = new Intent(
					ThemeSettingActivity.this,
					SettingToolsActivity.class);
			i.putExtra("packagename", themePackageName);
			startActivity(i);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
