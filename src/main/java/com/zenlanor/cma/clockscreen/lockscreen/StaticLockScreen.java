/*
 * Builds a full-screen frame in init: the theme's picture cropped to fill it, a white
 * time-and-battery line pinned bottom-centre, and a tap anywhere that finishes the activity.
 * showStatus rewrites that line from the current time in the user's 12/24-hour format plus the
 * suffix setBattery keeps. init must run before the other methods, since they use the text view,
 * image view and activity it sets.
 */
package com.zenlanor.cma.clockscreen.lockscreen;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.LockApplication;

import java.util.Date;

/**
 * A lock screen made of the theme's image, for a theme without a plug-in: the time and battery
 * over the image, a tap unlocks.
 */
public final class StaticLockScreen implements LockScreenView {
	private FrameLayout view;
	private ImageView imageView;
	TextView statusView;
	private Activity activity;
	private String battery = "";

	@Override
	public void init(final Activity activity) throws Exception {
		this.activity = activity;
		// Throws LockThemeException before any view is built when no theme is set, so getView
		// stays null then.
		String theme = LockThemeResolver.resolve(activity);
		view = new FrameLayout(activity);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(LockApplication.getThemeBitmapLoader().loadBitmap(theme));
		view.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		statusView = new TextView(activity);
		statusView.setTextColor(Color.WHITE);
		statusView.setTextSize(32);
		view.addView(statusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		showStatus();
	}

	@Override
	public View getView() {
		return view;
	}

	void setBattery(boolean charging, int level) {
		// A negative level clears the suffix; level 80 while charging gives "  80%+", and 80 on
		// battery gives "  80%".
		battery = level < 0 ? "" : "  " + level + "%" + (charging ? "+" : "");
		showStatus();
	}

	void showStatus() {
		statusView.setText(DateFormat.getTimeFormat(activity).format(
				new Date()) + battery);
	}

	void cleanUp() {
		// Only the image is dropped from its view; the frame and text stay in place.
		imageView.setImageDrawable(null);
	}
}
