/*
 * Runs one update check off the main thread. It reads the app's own version code and builds a
 * query URL from it and the default locale, then passes that URL and a ThemeEntry to
 * UpdateInfoLoader.load. It then stores the current time under save_key_last_update_time and posts
 * a message to the given Handler. Context, entry and handler are held only weakly, so if any has
 * been collected before run starts, the thread does nothing at all.
 */
package com.zenlanor.cma.clockscreen.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;

final class UpdateCheckThread extends Thread {
	private WeakReference<Context> contextRef;
	WeakReference<ThemeEntry> recordRef;
	private WeakReference<Handler> handlerRef;
	boolean forced;
	boolean manual;

	UpdateCheckThread(Context context, ThemeEntry record, Handler handler, boolean forced, boolean manual) {
		this.contextRef = new WeakReference<Context>(context);
		this.handlerRef = new WeakReference<Handler>(handler);
		this.recordRef = new WeakReference<ThemeEntry>(record);
		this.forced = forced;
		this.manual = manual;
	}

	@Override
	public final void run() {
		if (contextRef == null || handlerRef == null || recordRef == null) {
			return;
		}
		Context context = contextRef.get();
		Handler handler = handlerRef.get();
		ThemeEntry record = recordRef.get();
		if (context == null || handler == null || record == null) {
			return;
		}
		PackageManager packageManager = context.getPackageManager();
		String url = "";
		try {
			// 升级号 = app版本号
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			url = "http://api.updates.example/client/apk/get.do?apkType=1&channel=10000&version=" + versionCode + "&language=" + Locale.getDefault().getLanguage() + "&country=" + Locale.getDefault().getCountry();
		} catch (NameNotFoundException e) {
			// 程序包不存在
			e.printStackTrace();
		}
		try {
			// A JSONException from the loader is only logged, so the timestamp write and the
			// message below still follow.
			UpdateInfoLoader.load(url, record);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 无论服务器是否返回新版本都更新时间戳
		long now = System.currentTimeMillis();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"save_key_file", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// BootReceiver reads this same key name through AppHelper.getLongPref for its three-day
		// and one-day checks.
		editor.putLong("save_key_last_update_time", now);
		editor.commit();
		if (handlerRef == null || handler == null) {
			return;
		}
		// The message code is 1 when forced and 2 otherwise, and obj is the boxed manual flag;
		// UpdateMessageHandler acts only on code 2 and reads obj as that Boolean.
		if (forced) {
			Message msg = handler.obtainMessage(1, manual);
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage(2, manual);
			handler.sendMessage(msg);
		}
	}
}
