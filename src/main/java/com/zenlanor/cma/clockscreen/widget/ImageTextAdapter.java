/*
 * Adapter for dialog rows that pair an icon with text. The row count is params.items.length, and
 * rows are inflated from the controller's itemLayoutId and reused through convertView. Each row
 * sets text1 to its item and image1 to the icon at the same index.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;

final class ImageTextAdapter extends BaseAdapter {
	final DialogParams params;
	AlertController dialog;

	public ImageTextAdapter(DialogParams params, AlertController dialog) {
		this.params = params;
		this.dialog = dialog;
	}

	public int getCount() {
		return params.items.length;
	}

	/**
	 * Returns the position itself, boxed, not the item text.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = params.inflater.inflate(dialog.itemLayoutId, null);
		}

		ImageView image = (ImageView) convertView.findViewById(R.id.image1);
		TextView text = (TextView) convertView.findViewById(R.id.text1);
		text.setText(params.items[position]);
		// There may be fewer icons than items. Rows past the last icon show no image.
		image.setImageDrawable(position < params.itemIcons.length ? params.itemIcons[position] : null); // 设置图片
		return convertView;
	}
}
