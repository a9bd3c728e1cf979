/*
 * Caches a wallpaper cell's image views, stored as its tag by WallpaperAdapter.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.widget.ImageView;

final class WallpaperHolder {
	ImageView image, selection, indicator;
}
