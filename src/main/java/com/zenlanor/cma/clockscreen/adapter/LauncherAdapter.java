/*
 * Binds installed launcher activities, given as ResolveInfo entries, to rows showing an icon, a
 * label and a check mark on the selected row. Rows are recycled through a LauncherHolder kept in
 * the view tag, and the list passed in must not be null since getCount reads its size.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;

import java.util.List;

public final class LauncherAdapter extends BaseAdapter {


	private Context context;
	private PackageManager packageManager;
	private List<ResolveInfo> resolveInfos;
	private int selectedPosition;

	public LauncherAdapter(Context context, final List<ResolveInfo> resolveInfos, final int selectedPosition) {
		this.context = context;
		this.resolveInfos = resolveInfos;
		this.selectedPosition = selectedPosition;
		this.packageManager = context.getPackageManager();
	}

	public final int getCount() {
		return this.resolveInfos.size();
	}

	/**
	 * No item object or id is exposed; rows are identified only by position.
	 */
	public final Object getItem(final int i) {
		return null;
	}

	public final long getItemId(final int i) {
		return 0L;
	}

	/**
	 * Label and icon are loaded through the PackageManager on every bind.
	 */
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final ResolveInfo ri = resolveInfos.get(position);
		LauncherHolder holder;
		if (convertView == null) {
			holder = new LauncherHolder();
			convertView = View.inflate(context, R.layout.adapter_launcher, null);
			holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.adapter_launcher_checkbox);
			holder.icon = (ImageView) convertView.findViewById(R.id.adapter_launcher_icon);
			holder.name = (TextView) convertView.findViewById(R.id.adapter_launcher_name);
			convertView.setTag(holder);
		} else {
			holder = (LauncherHolder) convertView.getTag();
		}
		// One row shows checked when selectedPosition is in range; -1 or any out-of-range value
		// checks none.
		holder.checkBox.setChecked(position == selectedPosition);
		holder.name.setText(ri.loadLabel(packageManager));
		holder.icon.setImageDrawable(ri.loadIcon(packageManager));
		return convertView;
	}

	public final int getSelectedPosition() {
		return this.selectedPosition;
	}

	/**
	 * Does not redraw the list; call notifyDataSetChanged afterwards to move the check mark.
	 */
	public final void setSelectedPosition(final int position) {
		this.selectedPosition = position;
	}
}
