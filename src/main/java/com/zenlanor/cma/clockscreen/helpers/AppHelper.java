package com.zenlanor.cma.clockscreen.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.core.MainActivity;
import com.zenlanor.cma.downloadmanager.DownloadManagerImpl;
import com.zenlanor.cma.downloadmanager.DownloadRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppHelper {

	public static int getIntPref(Context context, String key, int defValue) {
		return context.getSharedPreferences("save_key_file", Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static boolean getBooleanPref(Context context, String key, boolean defValue) {
		return context.getSharedPreferences("save_key_file", Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putBooleanPref(Context context, String key, boolean value) {
		context.getSharedPreferences("save_key_file", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/** The versionCode of this app, 0 when the package can't be read. */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** True when the Home key resolves to this app without asking. */
	public static boolean isDefaultLauncher(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
		return info != null && info.activityInfo != null
				&& context.getPackageName().equals(info.activityInfo.packageName);
	}

	/**
	 * Turns this app's Home component off and on again, so the system forgets the chosen Home app
	 * and asks again at the next Home key.
	 */
	public static void resetLauncherComponent(Context context) {
		PackageManager pm = context.getPackageManager();
		ComponentName home = new ComponentName(context, MainActivity.class);
		pm.setComponentEnabledSetting(home, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(home, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Checks the server for a newer release of this app in the background; the result lands in
	 * record and handler gets message 1 (forced) or 2 with manual as its obj.
	 */
	public static void startBackgroundTask(Context context, ThemeEntry record, Handler handler,
			boolean forced, boolean manual) {
		new UpdateCheckThread(context, record, handler, forced, manual).start();
	}

	public static long getLongPref(Context context, String key) {
		return context.getSharedPreferences("save_key_file", Context.MODE_PRIVATE).getLong(key, 0L);
	}

	public static void putLongPref(Context context, String key, long value) {
		context.getSharedPreferences("save_key_file", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	/**
	 * Downloads the release apk through the app's download manager, marked "update" (the
	 * description DownloadBroadcastReceiver and LockMainActivity tell updates apart by), into
	 * clauncher.cyou.inc/CLocker/update on external storage.
	 */
	public static long downloadUpdate(Context context, String url) {
		if (url == null) {
			return -1L;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "clauncher.cyou.inc"
				+ File.separator + "CLocker" + File.separator + "update");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = Uri.parse(url).getLastPathSegment();
		File file = new File(dir, name == null ? "update.apk" : name);
		DownloadRequestBuilder request = new DownloadRequestBuilder(url, file.getAbsolutePath());
		request.setLogo(R.drawable.ic_launcher);
		request.setSmallLogo(R.drawable.ic_launcher);
		request.setTitle(context.getString(R.string.app_name));
		request.setDescription("update");
		request.setVisibleInDownloads();
		return DownloadManagerImpl.getInstance(context.getApplicationContext()).enqueue(request);
	}

	/** The saved Home launcher's package_name or activity_name; "" when none is saved. */
	public static String getDefaultLaunchValue(Context context, String key) {
		return context.getSharedPreferences("save_key_file", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putStringPref(Context context, String key, String value) {
		context.getSharedPreferences("save_key_file", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The Home activities installed, other than this app's. */
	public static List<ResolveInfo> queryLaunchers(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> launchers = new ArrayList<ResolveInfo>();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			if (!context.getPackageName().equals(info.activityInfo.packageName)) {
				launchers.add(info);
			}
		}
		return launchers;
	}

	/** True for null, empty or whitespace-only text. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
