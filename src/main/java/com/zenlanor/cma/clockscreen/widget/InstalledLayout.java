/*
 * Builds a picker of launcher apps for editing the common-apps list passed to show, and writes the
 * changes to the common_app table on OK. Each call to show re-inflates the layout, lists the extra
 * common apps first as selected and other launcher apps after them as unselected, and records each
 * entry's starting state in oldSelected. onClick compares selected with oldSelected to add or
 * remove entries, changing the caller's list in place, then reports to the InstalledListener given
 * to show.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.adapter.InstalledAppAdapter;
import com.zenlanor.cma.clockscreen.bean.CommonAppBean;
import com.zenlanor.cma.clockscreen.bean.InstalledAppBean;
import com.zenlanor.cma.clockscreen.util.PrefUtil;
import com.zenlanor.cma.clockscreen.sqlite.DefaultCommonApps;
import com.zenlanor.cma.clockscreen.sqlite.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstalledLayout extends LinearLayout implements View.OnClickListener {
	private Context context;
	private List<InstalledAppBean> installedApps = new ArrayList<InstalledAppBean>();
	private GridView gridView;
	private int columnCount = 4;
	/**
	 * Launcher apps with these packages, or with an empty package name, never appear in the
	 * picker.
	 */
	private final String[] excludedPackages = { "com.android.contacts",
			"com.android.gallery", "com.android.camera",
			"com.android.gallery3d", "com.lenovo.ideafriend" };
	private List<CommonAppBean> commonApps;
	private InstalledListener callback;
	int titleHeight;
	TextView titleView;
	View contentView;

	public InstalledLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void show(List<CommonAppBean> commonApps,
			InstalledListener callback) {
		installedApps.clear();
		this.commonApps = commonApps;
		this.callback = callback;

		columnCount = PrefUtil.getInt(context, "save_key_commonapp_column", 4);

		// Clears the views from any earlier show before inflating again, so repeated calls don't
		// stack layouts.
		removeAllViews();
		View.inflate(context, R.layout.layout_installed_app, this);
		findViewById(R.id.installedapp_ok).setOnClickListener(this);
		findViewById(R.id.installedapp_cancel).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.installedapp_gridview);
		gridView.setNumColumns(columnCount);
		titleView = (TextView) findViewById(R.id.installedapp_title);
		contentView = findViewById(R.id.installedapp_trans_bg);

		titleHeight = getResources().getDimensionPixelSize(
				R.dimen.install_app_layout_title_height) / 2;
		gridView.setOnScrollListener(new InstalledScrollListener(this));

		boolean excluded;
		for (ResolveInfo info : PrefUtil.getLauncherApps(context)) {
			String packageName = info.activityInfo.packageName;
			if (!TextUtils.isEmpty(packageName)) {
				String[] excludedList = excludedPackages;
				int length = excludedList.length;
				int index = 0;
				excluded = false;
				while (true) {
					if (index >= length)
						break;
					if (packageName.equals(excludedList[index])) {
						excluded = true;
						break;
					}
					index++;
				}
			} else {
				excluded = true;
			}
			if (excluded)
				continue;
			InstalledAppBean bean = new InstalledAppBean();
			bean.setResolveInfo(info);
			bean.setPackageName(info.activityInfo.packageName);
			// A launcher app already in commonApps has its ResolveInfo copied onto the common
			// entry and is left out here. The next loop lists it if it sits past the default
			// entries.
			Iterator<CommonAppBean> iterator = this.commonApps.iterator();
			boolean alreadyCommon = false;
			while (iterator.hasNext()) {
				CommonAppBean commonApp = iterator.next();
				if (commonApp.getPackageName().equals(
						info.activityInfo.packageName)) {
					commonApp.setResolveInfo(info);
					alreadyCommon = true;
					break;
				}
			}

			bean.setSelected(alreadyCommon);
			bean.setOldSelected(alreadyCommon);
			if (!alreadyCommon)
				installedApps.add(bean);
		}

		// The first DefaultCommonApps.PACKAGES.length entries of commonApps are not listed. The
		// rest are inserted at index 0 from last to first, so they lead the grid in their list
		// order. Example: with 4 defaults and 6 entries, index 5 and then index 4 go to the front,
		// giving 4, 5 and then the unselected apps.
		for (int index = this.commonApps.size() - 1; index >= DefaultCommonApps.PACKAGES.length; index--) {
			InstalledAppBean bean = new InstalledAppBean();
			bean.setResolveInfo(this.commonApps.get(index).getResolveInfo());
			bean.setPackageName(this.commonApps.get(index).getPackageName());
			bean.setSelected(true);
			bean.setOldSelected(true);
			installedApps.add(0, bean);
		}
		InstalledAppAdapter adapter = new InstalledAppAdapter(context,
				installedApps, commonApps.size() - DefaultCommonApps.PACKAGES.length);
		gridView.setAdapter(adapter);
		ViewHelper.setAlpha(contentView, 0.0f);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.installedapp_ok:
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
			for (InstalledAppBean installedApp : installedApps) {

				// A newly selected app is appended to commonApps and inserted as an installed row.
				if (!installedApp.isOldSelected() && installedApp.isSelected()) {
					// Add
					CommonAppBean commonApp = new CommonAppBean();
					commonApp.setInstalled(1);
					commonApp.setApplicationInfo(installedApp
							.getApplicationInfo());
					commonApp.setResolveInfo(installedApp.getResolveInfo());
					commonApp.setPackageName(installedApp.getPackageName());
					commonApp.setType(0);
					commonApps.add(commonApp);
					ContentValues values = new ContentValues();
					values.put("package_name", installedApp.getPackageName());
					values.put("is_installed", Integer.valueOf(1));
					dbHelper.database.insert("common_app", null, values);
				} else if (installedApp.isOldSelected()
						&& !installedApp.isSelected()) {
					// Delete
					for (int index = commonApps.size() - 1; index >= 0; index--) {
						if (commonApps.get(index).getPackageName()
								.equals(installedApp.getPackageName())) {
							String packageName = commonApps.get(index)
									.getPackageName();
							dbHelper.database.delete("common_app",
									"package_name = ?",
									new String[] { packageName });
							commonApps.remove(index);
						}
					}
				}
			}
			AppDatabaseHelper.closeDatabase();
			// Called after the database closes, when the caller's list already holds the changes.
			callback.onConfirm();
			break;

		case R.id.installedapp_cancel:
			// Cancel leaves commonApps and the database untouched.
			callback.onCancel();
			break;
		}
	}
}
