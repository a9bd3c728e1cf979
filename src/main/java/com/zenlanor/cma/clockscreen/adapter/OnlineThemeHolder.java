package com.zenlanor.cma.clockscreen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class OnlineThemeHolder {
	/**
	 * The thumbnail.
	 */
	ImageView thumbnail;
	/**
	 * The theme name.
	 */
	TextView themeName;
	/**
	 * The downloaded label.
	 */
	TextView downloadedLabel;
}
