package com.zenlanor.cma.clockscreen.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;

import com.zenlanor.cma.core.LockerUtils;
import com.zenlanor.cma.core.service.KeyguardService;

import java.io.File;

/**
 * Applies a theme installed as a package: its package file becomes lock_dex/locker.apk, the
 * theme is put in use and the keyguard service started. The handler, if any, gets message 1 on
 * success, else 0.
 */
public final class ThemeInstallTask extends Thread {
	private final Context context;
	private final Handler handler;
	private final String packageName;

	public ThemeInstallTask(Context context, Handler handler, String packageName) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		boolean result = false;
		try {
			String apk = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
			File dir = context.getDir("lock_dex", Context.MODE_PRIVATE);
			result = LockerUtils.deleteRecursively(dir) && dir.mkdir()
					&& LockerUtils.copyFileByPath(apk, new File(dir, "locker.apk").getAbsolutePath());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (result) {
			Settings.System.putString(context.getContentResolver(),
					"com.zenlanor.cma.clocker.settings.THEME_PACKAGE", packageName);
			Settings.System.putInt(context.getContentResolver(),
					"com.zenlanor.cma.clocker.settings.KEYGUARD_SERVICE_RUN", 1);
			context.startService(new Intent(context, KeyguardService.class));
		}
		if (handler != null) {
			handler.sendEmptyMessage(result ? 1 : 0);
		}
	}
}
