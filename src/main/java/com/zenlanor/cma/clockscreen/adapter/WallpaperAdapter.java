/*
 * Adapter for an AbsListView of wallpaper thumbnails, optionally followed by an add cell at index
 * wallpapers.size(). setHideAddItem switches between a mode that counts the add cell and one that
 * leaves it out. In the second mode, each wallpaper whose isDefault and isProvide are not 1 shows
 * a selection mark reflecting item.selected. Cell height comes from the stored screen width, and
 * thumbnails load from local files through the shared image loader, cached in memory only.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.model.ThemeItemInfo;

import java.util.List;

public final class WallpaperAdapter extends BaseAdapter {
	private boolean hideAddItem = false;
	private Context context;
	private int thumbHeight;
	private List<ThemeItemInfo> wallpapers;
	private DisplayImageOptions displayOptions;

	public WallpaperAdapter(Context context, List<ThemeItemInfo> wallpapers) {
		this.context = context;
		this.wallpapers = wallpapers;
		// Three quarters of the stored screen width, with 720 passed as the default; e.g. 720
		// gives 1.5 * 720 / 2 = 540 pixels.
		thumbHeight = (int) (1.5f * AppHelper.getIntPref(context, "screen_width", 720) / 2);
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_thumb)
			.showImageOnFail(R.drawable.loading_failed)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
	}

	/**
	 * This flag changes getCount and the selection marks, so the list needs notifyDataSetChanged
	 * after a change.
	 */
	public void setHideAddItem(boolean hideAddItem) {
		this.hideAddItem = hideAddItem;
	}

	public int getCount() {
		return hideAddItem ? wallpapers.size() : wallpapers.size() + 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// With the add cell hidden, getCount equals wallpapers.size(), so this index is never
		// requested.
		if (position == wallpapers.size()) {
			// The add cell is inflated anew each time and never tagged, so a recycled add cell
			// fails the tag check below and is replaced.
			convertView = View.inflate(context, R.layout.adapter_wallpaper_additem, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight));
		} else {
			ThemeItemInfo item = wallpapers.get(position);
			WallpaperHolder holder = null;
			// A recycled cell is reused only if it carries a holder, which keeps an add cell from
			// being treated as a wallpaper cell.
			if (convertView == null || convertView.getTag() == null) {
				holder = new WallpaperHolder();
				convertView = View.inflate(context, R.layout.adapter_wallpaper, null);
				holder.indicator = (ImageView) convertView.findViewById(R.id.adapter_wallpaper_indicate);
				holder.selection = (ImageView) convertView.findViewById(R.id.adapter_wallpaper_selection);
				holder.image = (ImageView) convertView.findViewById(R.id.adapter_wallpaper_image);
				// The height is fixed once per inflated cell, so recycled cells keep the
				// thumbHeight they were created with.
				holder.image.getLayoutParams().height = thumbHeight;
				convertView.setTag(holder);
			} else {
				holder = (WallpaperHolder) convertView.getTag();
			}
			// The selection mark shows only when the add cell is hidden and the item has neither
			// isDefault 1 nor isProvide 1.
			holder.selection.setVisibility((!hideAddItem || item.isDefault == 1 || item.isProvide == 1) ? View.GONE : View.VISIBLE);
			// The selected state is reapplied on every bind so a recycled cell does not keep the
			// previous item's state.
			holder.selection.setSelected(item.selected);
			// item.wallpaperPath must not be null.
			holder.indicator.setVisibility(item.wallpaperPath.equals(Settings.System.getString(context.getContentResolver(), "")) ? View.VISIBLE : View.GONE);

			// item.thumbnailPath is used as a local file path.
			ImageLoader.getInstance().displayImage("file://" + item.thumbnailPath, holder.image, displayOptions);
		}
		return convertView;
	}
}
