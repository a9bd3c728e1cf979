/*
 * Lists themes already on the device, showing each one's title, an in-use marker and a thumbnail
 * at a height derived from the stored screen width. The built-in theme's thumbnail comes from the
 * app assets; other themes load a thumb file from their storage folder, or the remote thumbnail
 * when that file is missing. A ThumbTag set on the image view tells ThumbnailLoadListener whether
 * to save the downloaded image into the theme folder.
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;

import java.io.File;

/**
 * Adapter for the local theme list.
 */
public final class LocalThemeAdapter extends DataListAdapter<ThemeInfo> {

	private ThumbnailLoadListener loadingListener;
	private Context context;
	private LayoutInflater inflater;
	private int thumbHeight;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public LocalThemeAdapter(Context context) {
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_thumb_small)
			.showImageOnFail(R.drawable.loading_failed_small)
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		int screenWidth = AppHelper.getIntPref(this.context, "screen_width", 720);
		// With the 720 default: 720 × 1.6704545 / 2 ≈ 601.4, truncated to 601 pixels.
		this.thumbHeight = (int) (screenWidth * 1.6704545f / 2.0f);

		imageLoader = ImageLoader.getInstance();
		this.loadingListener = new ThumbnailLoadListener(displayOptions);
	}

	public final View getView(final int position, View convertView, final ViewGroup parent) {

		LocalThemeHolder holder;
		if (convertView == null) {
			holder = new LocalThemeHolder();
			convertView = this.inflater.inflate(R.layout.locallist_theme_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview_theme);
			holder.usingIcon = (ImageView) convertView.findViewById(R.id.imageView_using);
			holder.themeName = (TextView) convertView.findViewById(R.id.textView_themeName);
			convertView.setTag(holder);
		} else {
			holder = (LocalThemeHolder) convertView.getTag();
		}

		ThemeInfo info = this.getItemAt(position);
		if (info.isEnabled()) {
			holder.usingIcon.setVisibility(View.VISIBLE);
		} else {
			holder.usingIcon.setVisibility(View.GONE);
		}
		holder.themeName.setText(info.getTitle());
		holder.themeName.setHorizontallyScrolling(false);

		ViewGroup.LayoutParams lp_thumb = holder.thumbnail.getLayoutParams();
		lp_thumb.height = this.thumbHeight;
		// The in-use overlay gets the same height so it lines up with the thumbnail.
		ViewGroup.LayoutParams lp_usingIcon = holder.usingIcon.getLayoutParams();
		lp_usingIcon.height = this.thumbHeight;
		if (info.isBuiltIn()) {
			// Asset URI for <built-in package>/thumb; no tag or listener is attached here, so
			// nothing is copied afterwards.
			String uri = ImageDownloader.Scheme.ASSETS.wrap("com.zenlanor.cma.clocker.theme.rightslide" + "/" + "thumb");
			imageLoader.displayImage(uri, holder.thumbnail, displayOptions);
		} else {
			String packageName = info.getPackageName();

			String path = "";
			SdCardNotMountedException error = null;
			try {
				path = LockApplication.getStoragePolicy().getFileInTheme(packageName, "thumb").getAbsolutePath();
			} catch (SdCardNotMountedException e) {
				error = e;
			}
			// When the storage policy throws because the card is not mounted, no image request is
			// made for this row.
			if (error == null) {
				ThumbTag tag = new ThumbTag();
				tag.packageName = info.getPackageName();
				// Type 2 makes the listener save the image under the name thumb.
				tag.type = 2;
				tag.position = position;
				tag.uri = info.getThumbnail();
				File file = new File(path);
				if (file.exists()) {
					// The file is already on disk, so no copy back is needed.
					tag.needsDownload = false;
					// The tag must be on the view before displayImage, since the listener reads it
					// from the view.
					holder.thumbnail.setTag(tag);
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.thumbnail, displayOptions,
						loadingListener);
				} else {
					// Missing locally: load the remote thumbnail, and once it loads the listener
					// copies it from the disk cache into the theme folder.
					tag.needsDownload = true;
					holder.thumbnail.setTag(tag);
					ImageLoader.getInstance().displayImage(info.getThumbnail(), holder.thumbnail,
						displayOptions, loadingListener);
				}
			}
		}
		return convertView;
	}
}
