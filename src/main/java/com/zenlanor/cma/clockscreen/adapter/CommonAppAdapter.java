/*
 * Backs the common-apps grid: positions below the list size are app cells, and the one extra
 * position is the add cell. Cells are recycled TextViews whose tag and click listener are set
 * again on every bind. The adapter itself listens on app cells and reads the ResolveInfo back from
 * the tag to start the app.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.bean.CommonAppBean;

import java.util.List;

/**
 * The drawer's cells: one per common app, which starts the app when tapped, then the add cell.
 */
public final class CommonAppAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private PackageManager packageManager;
	private List<CommonAppBean> commonApps;
	private View.OnClickListener addListener;

	public CommonAppAdapter(Context context, List<CommonAppBean> commonApps,
			View.OnClickListener addListener) {
		this.context = context;
		this.commonApps = commonApps;
		this.addListener = addListener;
		this.packageManager = context.getPackageManager();
	}

	public final int getCount() {
		// One extra cell for adding: 3 apps give 4 cells, with position 3 as the add cell, and an
		// empty list still shows that cell.
		return commonApps.size() + 1;
	}

	public final Object getItem(int position) {
		// The add cell has no item, so the last position yields null.
		return position < commonApps.size() ? commonApps.get(position) : null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Each convertView comes from this adapter and is a TextView, so the cast holds.
		TextView cell = (TextView) convertView;
		if (cell == null)
			cell = newCell(context, new TextView(context));
		Drawable icon;
		if (position < commonApps.size()) {
			ResolveInfo info = commonApps.get(position).getResolveInfo();
			cell.setText(info.loadLabel(packageManager));
			icon = info.loadIcon(packageManager);
			cell.setTag(info);
			cell.setOnClickListener(this);
		} else {
			cell.setText(R.string.commonapp_add);
			icon = context.getResources().getDrawable(android.R.drawable.ic_input_add);
			// Tag and listener are set in both branches because a recycled cell may have been the
			// other kind, and clearing the tag keeps stale app data off the add cell.
			cell.setTag(null);
			cell.setOnClickListener(addListener);
		}
		cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		return cell;
	}

	/**
	 * Sets up a grid cell: the icon above a one-line label.
	 */
	static <T extends TextView> T newCell(Context context, T cell) {
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setTextColor(Color.WHITE);
		cell.setSingleLine();
		cell.setEllipsize(TextUtils.TruncateAt.END);
		return cell;
	}

	// Starts the tapped app at its launcher activity.
	@Override
	public final void onClick(View view) {
		// Only app cells have this adapter as their listener, so the tag here is the ResolveInfo
		// set in getView.
		ActivityInfo info = ((ResolveInfo) view.getTag()).activityInfo;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(info.packageName, info.name);
		// NEW_TASK lets the start work from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, context.getString(R.string.lock_app_not_exists), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.lock_open_app_faild), Toast.LENGTH_SHORT).show();
		}
	}
}
