/*
 * Stand-in for the theme plug-in of the bundled default theme (a separate package that the host
 * loads from lock_dex/locker.apk): a plain view showing the theme's name, the time, the battery
 * and the missed-call and unread-SMS counts the host hands it; a tap unlocks (finishes the host
 * activity).
 */
package com.zenlanor.cma.clocker.theme.rightslide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

public class CLockScreen extends TextView implements View.OnClickListener {
	private String battery = "-";
	private String calls = "0";
	private String sms = "0";

	public CLockScreen(Context context, Context appContext, Configuration config,
			LayoutInflater inflater, Resources res) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(22);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(20, 40, 90));
		setOnClickListener(this);
		show();
	}

	private void show() {
		String name = getClass().getPackage().getName();
		setText(name.substring(name.lastIndexOf('.') + 1) + "\n"
				+ DateFormat.getTimeFormat(getContext()).format(new Date()) + "\n"
				+ "Battery " + battery + "\nMissed calls " + calls + "\nUnread SMS " + sms
				+ "\n\nTap to unlock");
	}

	@Override
	public void onClick(View v) {
		((Activity) getContext()).finish();
	}

	// The host looks each of these up with getDeclaredMethod: a theme class declares them all.
	public void onTimeChanged() {
		show();
	}

	public void onRefreshBatteryInfo(boolean charging, int level) {
		battery = level + "%" + (charging ? " charging" : "");
		show();
	}

	public void onMissedCallChanged(int count, long time, String number) {
		calls = count > 0 ? count + " (" + number + ")" : "0";
		show();
	}

	public void onUnreadSMSChanged(int count, long time, String number) {
		sms = count > 0 ? count + " (" + number + ")" : "0";
		show();
	}

	public void onPause() {
	}

	public void onResume() {
		show();
	}

	public void cleanUp() {
		setOnClickListener(null);
	}
}
