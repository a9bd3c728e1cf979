package com.zenlanor.cma.clockscreen.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlanor.cma.clockscreen.bean.CommonAppBean;
import com.zenlanor.cma.clockscreen.util.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens commonapp.db, whose common_app table holds the packages of the common-apps drawer in
 * drawer order. The database opened last is the one closeDatabase closes.
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper {
	private static AppDatabaseHelper openHelper;
	private Context context;
	public SQLiteDatabase database;

	public AppDatabaseHelper(Context context) {
		super(context, "commonapp.db", null, 1);
		this.context = context;
		database = getWritableDatabase();
		openHelper = this;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS common_app (id integer PRIMARY KEY autoincrement"
				+ ", package_name text, is_installed INTEGER)");
		for (String packageName : DefaultCommonApps.SEEDED) {
			ContentValues values = new ContentValues();
			values.put("package_name", packageName);
			values.put("is_installed", Integer.valueOf(0));
			db.insert("common_app", null, values);
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Sets the installed mark of the package's row, or adds a row at the end for a package the
	 * table does not hold.
	 */
	public final void addCommonApp(String packageName, boolean installed) {
		ContentValues values = new ContentValues();
		values.put("is_installed", Integer.valueOf(installed ? 1 : 0));
		if (database.update("common_app", values, "package_name = ?",
				new String[] { packageName }) == 0) {
			values.put("package_name", packageName);
			database.insert("common_app", null, values);
		}
	}

	/**
	 * The stored apps in drawer order, each with its launcher entry; apps that have none now are
	 * left out, and DefaultCommonApps.PACKAGES becomes the seeded ones among them. With
	 * installedOnly, only rows marked installed are read.
	 */
	public final List<CommonAppBean> queryCommonApps(boolean installedOnly) {
		Map<String, ResolveInfo> launchers = new HashMap<String, ResolveInfo>();
		for (ResolveInfo info : PrefUtil.getLauncherApps(context)) {
			if (!launchers.containsKey(info.activityInfo.packageName))
				launchers.put(info.activityInfo.packageName, info);
		}
		List<CommonAppBean> apps = new ArrayList<CommonAppBean>();
		List<String> defaults = new ArrayList<String>();
		Cursor cursor = database.query("common_app",
				new String[] { "package_name" },
				installedOnly ? "is_installed = ?" : null,
				installedOnly ? new String[] { "1" } : null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				ResolveInfo info = launchers.get(cursor.getString(0));
				if (info == null)
					continue;
				CommonAppBean bean = new CommonAppBean();
				bean.setPackageName(info.activityInfo.packageName);
				bean.setResolveInfo(info);
				bean.setApplicationInfo(info.activityInfo.applicationInfo);
				bean.setInstalled(1);
				apps.add(bean);
				if (Arrays.asList(DefaultCommonApps.SEEDED).contains(bean.getPackageName()))
					defaults.add(bean.getPackageName());
			}
		} finally {
			cursor.close();
		}
		DefaultCommonApps.PACKAGES = defaults.toArray(new String[defaults.size()]);
		return apps;
	}

	public static void closeDatabase() {
		if (openHelper != null) {
			openHelper.close();
			openHelper = null;
		}
	}
}
