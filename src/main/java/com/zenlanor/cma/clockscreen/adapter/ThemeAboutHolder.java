/*
 * Holds the text views of the theme-details page, filled by ThemePagerAdapter.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.widget.TextView;

final class ThemeAboutHolder {
	TextView introduction, designer, date, size, download;
}
