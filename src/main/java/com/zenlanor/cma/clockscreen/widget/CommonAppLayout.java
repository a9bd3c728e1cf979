/*
 * Shows the user's common apps in a grid and hands over to an InstalledLayout picker to edit them.
 * The grid adapter and the picker both work on the same commonApps list, so changes the picker
 * makes on confirm reach this grid once the adapter is notified. setHosts must run before
 * showInstalledLayout, which reads the views it stores. loadCommonApps fills the list from the app
 * database and seeds it from launcher apps on first use.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.adapter.CommonAppAdapter;
import com.zenlanor.cma.clockscreen.bean.CommonAppBean;
import com.zenlanor.cma.clockscreen.util.PrefUtil;
import com.zenlanor.cma.clockscreen.sqlite.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonAppLayout extends FrameLayout {
	GridView gridView;
	TextView titleView;
	View transparentBg;
	int scrollOffset;
	Activity activity;
	private Context context;
	InstalledLayout installedLayout;
	View contentView;
	/**
	 * Shared by reference with the adapter and, through showInstalledLayout, with the picker, so
	 * refill it in place rather than replacing it.
	 */
	List<CommonAppBean> commonApps = new ArrayList<CommonAppBean>();
	CommonAppAdapter adapter;
	InstalledListener callback = new CommonAppInstalledListener(this);

	public CommonAppLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View.inflate(this.context, R.layout.layout_commonapp, this);
		adapter = new CommonAppAdapter(this.context, commonApps,
				new AddAppListener(this));
		gridView = (GridView) findViewById(R.id.common_gridview);
		// The column count comes from preferences with a default of 4, and the picker reads the
		// same key.
		gridView.setNumColumns(PrefUtil.getInt(this.context,
				"save_key_commonapp_column", 4));
		gridView.setAdapter(adapter);
		titleView = (TextView) findViewById(R.id.commonapp_title);
		transparentBg = findViewById(R.id.commonapp_trans_bg);
		ViewHelper.setAlpha(transparentBg, 0.0f);

		scrollOffset = getResources()
				.getDimensionPixelSize(R.dimen.install_app_layout_title_height) / 2;
		gridView.setOnScrollListener(new CommonScrollListener(this));
	}

	public final void setHosts(Activity activity, View contentView,
			View installedView) {
		this.activity = activity;
		this.contentView = contentView;
		this.installedLayout = (InstalledLayout) installedView;
	}

	public final void loadCommonApps() {
		gridView.setSelection(0);
		// Loads only when the list is empty, so repeated calls keep the list already shown.
		if (commonApps.size() <= 0) {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(context);
			boolean firstInit = PrefUtil.getBoolean(context, "is_first_init_commonapp", true);
			if (firstInit) {
				// The flag is cleared before seeding starts, so the seeding runs at most once.
				PrefUtil.putBoolean(context, "is_first_init_commonapp", false);
				List<ResolveInfo> resolveInfos = PrefUtil.getLauncherApps(context);
				ContentValues values = new ContentValues();
				values.put("is_installed", Integer.valueOf(0));
				// Marks every existing common_app row as not installed, then adds each launcher
				// package.
				dbHelper.database.update("common_app", values, null, null);
				if (resolveInfos != null && resolveInfos.size() > 0) {
					Iterator<ResolveInfo> iterator = resolveInfos.iterator();
					while (iterator.hasNext())
						dbHelper.addCommonApp(iterator.next().activityInfo.packageName,
								true);
				}
			}
			List<CommonAppBean> list = dbHelper.queryCommonApps(firstInit);
			commonApps.clear();
			commonApps.addAll(list);
			AppDatabaseHelper.closeDatabase();
			adapter.notifyDataSetChanged();
		}
	}

	// Swaps the content view for the installed-apps picker.
	static void showInstalledLayout(CommonAppLayout layout) {
		layout.installedLayout.show(layout.commonApps, layout.callback);
		layout.contentView.setVisibility(View.GONE);
		layout.installedLayout.setVisibility(View.VISIBLE);
	}
}
