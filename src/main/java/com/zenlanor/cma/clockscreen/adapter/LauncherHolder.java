/*
 * Caches a launcher row's views so rebinding skips findViewById.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

final class LauncherHolder {
	CheckedTextView checkBox;
    TextView name;
    ImageView icon;
}
