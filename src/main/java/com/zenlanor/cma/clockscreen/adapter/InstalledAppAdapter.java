/*
 * Binds a list of app beans to checkable cells that show each app's label with its icon above it.
 * getView puts the bean in the cell's tag. onClick is the one listener the cells share: it reads
 * that tag back and flips the bean's selected flag and the tick together.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenlanor.cma.clockscreen.bean.InstalledAppBean;

import java.util.List;

/**
 * The picker's cells: each launcher app with a tick that a tap turns on or off. The first count
 * entries of the list are the apps already chosen, listed first.
 */
public final class InstalledAppAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private PackageManager packageManager;
	private List<InstalledAppBean> installedApps;

	public InstalledAppAdapter(Context context, List<InstalledAppBean> installedApps, int count) {
		this.context = context;
		this.installedApps = installedApps;
		this.packageManager = context.getPackageManager();
	}

	public final int getCount() {
		return installedApps.size();
	}

	public final Object getItem(int position) {
		return installedApps.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView cell = (CheckedTextView) convertView;
		// Only a new cell gets the check mark and the listener; a recycled cell keeps both.
		if (cell == null) {
			cell = CommonAppAdapter.newCell(context, new CheckedTextView(context));
			TypedArray checkMark = context.obtainStyledAttributes(
					new int[] { android.R.attr.listChoiceIndicatorMultiple });
			cell.setCheckMarkDrawable(checkMark.getDrawable(0));
			checkMark.recycle();
			cell.setOnClickListener(this);
		}
		InstalledAppBean bean = installedApps.get(position);
		ResolveInfo info = bean.getResolveInfo();
		cell.setText(info.loadLabel(packageManager));
		cell.setCompoundDrawablesWithIntrinsicBounds(null, info.loadIcon(packageManager), null, null);
		cell.setChecked(bean.isSelected());
		// The tag is reset on each bind, so a click on a recycled cell acts on the bean now shown.
		cell.setTag(bean);
		return cell;
	}

	@Override
	public final void onClick(View view) {
		InstalledAppBean bean = (InstalledAppBean) view.getTag();
		// The flag changes first and the tick copies it. getView restores the tick from the bean
		// when the row is bound again.
		bean.setSelected(!bean.isSelected());
		((CheckedTextView) view).setChecked(bean.isSelected());
	}
}
