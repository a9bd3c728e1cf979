/*
 * Lists themes offered online with title, thumbnail and a downloaded label; thumbnails come from
 * each theme's remote URI and are cached in memory and in the loader's disk cache. Rows for
 * selected themes also carry a ThumbTag with needsDownload false and the ThumbnailLoadListener;
 * the others load without either.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

/**
 * Adapter for the online theme list.
 */
public final class OnlineThemeAdapter extends DataListAdapter<ThemeInfo> {

	private DisplayImageOptions displayOptions;
	private ThumbnailLoadListener loadingListener;
	private Context context;
	private LayoutInflater inflater;
	private int thumbHeight;

	public OnlineThemeAdapter(Context context) {
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_thumb_small)
			.showImageOnFail(R.drawable.loading_failed_small)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		int screenWidth = AppHelper.getIntPref(this.context, "screen_width", 720);
		// Same thumbnail height rule as the local list: a 720-pixel width gives 601.
		this.thumbHeight = (int) ((screenWidth * 1.6704545f / 2.0f));

		this.loadingListener = new ThumbnailLoadListener(displayOptions);
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {

		OnlineThemeHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.onlinelist_theme_item, null);
			holder = new OnlineThemeHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview_theme);
			holder.downloadedLabel = (TextView) convertView.findViewById(R.id.imageview_downloaded);
			holder.themeName = (TextView) convertView.findViewById(R.id.textView_themeName);
			convertView.setTag(holder);
		} else {
			holder = (OnlineThemeHolder) convertView.getTag();
		}

		ThemeInfo theme = getItemAt(position);
		holder.themeName.setHorizontallyScrolling(false);
		// Here isSelected, not an installed check, decides whether the downloaded label shows.
		if (theme.isSelected()) {
			holder.downloadedLabel.setVisibility(View.VISIBLE);
			ThumbTag tag = new ThumbTag();
			tag.packageName = theme.getPackageName();
			tag.position = position;
			tag.uri = theme.getThumbnail();
			tag.type = 2;
			// With needsDownload false, a successful load copies nothing; the listener's save step
			// is skipped.
			tag.needsDownload = false;
			holder.thumbnail.setTag(tag);
			ImageLoader.getInstance().displayImage(theme.getThumbnail(), holder.thumbnail, displayOptions,
				loadingListener);
		} else {
			holder.downloadedLabel.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(theme.getThumbnail(), holder.thumbnail, displayOptions);
		}

		holder.themeName.setText(theme.getTitle());
		ViewGroup.LayoutParams lp_thumb = holder.thumbnail.getLayoutParams();
		// The existing layout params are changed in place and take effect when the row is laid
		// out.
		lp_thumb.height = thumbHeight;
		return convertView;
	}
}
