/*
 * Static helpers in one place: preference reads and writes passed straight to AppHelper, package
 * and launcher queries on the PackageManager, a start of the theme-update check, and
 * showPopUpdate, which reads the config PopUpdateService stored and presents it. The preference
 * methods add nothing to AppHelper, so their defaults and storage are what AppHelper gives.
 */
package com.zenlanor.cma.clockscreen.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.bean.PopUpdateBean;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.service.CheckThemeUpdateService;
import com.zenlanor.cma.clockscreen.service.PopUpdateService;
import com.zenlanor.cma.clockscreen.widget.ConfirmDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PrefUtil {

	public static long getLong(Context context, String key) {
		return AppHelper.getLongPref(context, key);
	}

	public static void putLong(Context context, String key, long value) {
		AppHelper.putLongPref(context, key, value);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return AppHelper.getBooleanPref(context, key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		AppHelper.putBooleanPref(context, key, value);
	}

	public static int getInt(Context context, String key, int defValue) {
		return AppHelper.getIntPref(context, key, defValue);
	}

	/** A text of the same preferences, "" when unset. */
	public static String getString(Context context, String key) {
		return AppHelper.getDefaultLaunchValue(context, key);
	}

	public static void putString(Context context, String key, String value) {
		AppHelper.putStringPref(context, key, value);
	}

	/** The Home apps the Home key can go to (not this app). */
	public static List<ResolveInfo> getHomeActivities(Context context) {
		return AppHelper.queryLaunchers(context);
	}

	/**
	 * Uses the application's PackageManager, so no Context is needed; NameNotFoundException is the
	 * only failure turned into false.
	 */
	public static boolean isPackageInstalled(String packageName) {
		try {
			LockApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void downloadUpdate(Context context, String url) {
		AppHelper.downloadUpdate(context, url);
	}

	/** With the network back, the installed themes are checked for newer versions. */
	public static void handleNetworkConnected(Context context) {
		context.startService(new Intent(context, CheckThemeUpdateService.class));
	}

	/**
	 * Shows the stored pop-up update: when the server flagged one, for this country (an empty
	 * list means all) and, if asked, only on Wi-Fi; as a dialog or else as a notification. Its
	 * action opens Google Play or downloads the apk.
	 */
	public static void showPopUpdate(final Context context) {
		// Each check below returns silently, so nothing is shown unless the update flag, the
		// country and the network condition all pass.
		final PopUpdateBean bean = PopUpdateService.loadConfig(context);
		if (!bean.isUpdate()) {
			return;
		}
		String countries = bean.getCountries();
		// Country codes are compared as written after splitting on commas, with no trimming: with
		// "US,DE" a device whose country is DE matches, while "US, DE" holds " DE" and does not.
		if (countries != null && countries.length() > 0
				&& !Arrays.asList(countries.split(",")).contains(Locale.getDefault().getCountry())) {
			return;
		}
		if (bean.isWifi()) {
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// No active network counts the same as a network that is not Wi-Fi.
			if (network == null || network.getType() != ConnectivityManager.TYPE_WIFI) {
				return;
			}
		}
		// Built once for both paths; NEW_TASK lets it start an activity from a context that is not
		// an activity, such as a service.
		final Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bean.getPackageName()))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bean.isDialog()) {
			TextView message = new TextView(context);
			message.setText(bean.getHintContent());
			ConfirmDialog builder = new ConfirmDialog(context).setView(message)
					.setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (bean.isGooglePlay()) {
								context.startActivity(market);
							} else {
								downloadUpdate(context, bean.getUrl());
							}
						}
					}).setNegativeButton(R.string.cancel, null);
			// The title goes on the builder's params after the chained calls and before create, so
			// the dialog is built with it.
			builder.params.title = bean.getHintTitle();
			builder.create().show();
		} else {
			// For Google Play the notification opens the store page; otherwise it sends a
			// broadcast carrying the apk URL in the extra downloadUrl, for whatever receiver
			// handles that action.
			PendingIntent action = bean.isGooglePlay() ? PendingIntent.getActivity(context, 0, market, 0)
					: PendingIntent.getBroadcast(context, 0, new Intent("com.zenlanor.clocker.action_request_update")
							.putExtra("downloadUrl", bean.getUrl()), 0);
			// Posted under the fixed id 1000, so a newer pop-up replaces the previous one instead
			// of adding another.
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(bean.getHintTitle()).setContentText(bean.getHintContent())
					.setContentIntent(action).build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1000, notification);
		}
	}

	/**
	 * The activities shown in the launcher (MAIN / LAUNCHER) of the installed apps.
	 */
	public static List<ResolveInfo> getLauncherApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Returns one entry per launcher activity, so an app with two launcher entries appears
		// twice; AppDatabaseHelper keeps the first one per package.
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}
}
