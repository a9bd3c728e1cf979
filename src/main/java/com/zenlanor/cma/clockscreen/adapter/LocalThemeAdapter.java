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
		float f = 1.6704545f;
		this.thumbHeight = (int) (screenWidth * f / 2.0f);

		imageLoader = ImageLoader.getInstance();
		this.loadingListener = new ThumbnailLoadListener(displayOptions);
	}

	public final View getView(final int position, View cv, final ViewGroup vg) {

		LocalThemeHolder holder_1;
		if (cv == null) {
			holder_1 = new LocalThemeHolder();
			cv = this.inflater.inflate(R.layout.locallist_theme_item, null);
			holder_1.thumbnail = (ImageView) cv.findViewById(R.id.imageview_theme);
			holder_1.usingIcon = (ImageView) cv.findViewById(R.id.imageView_using);
			holder_1.themeName = (TextView) cv.findViewById(R.id.textView_themeName);
			cv.setTag(holder_1);
		} else {
			holder_1 = (LocalThemeHolder) cv.getTag();
		}

		ThemeInfo info = this.getItemAt(position);
		if (info.isEnabled()) {
			holder_1.usingIcon.setVisibility(View.VISIBLE);
		} else {
			holder_1.usingIcon.setVisibility(View.GONE);
		}
		holder_1.themeName.setText(info.getTitle());
		holder_1.themeName.setHorizontallyScrolling(false);

		ViewGroup.LayoutParams lp_thumb = holder_1.thumbnail.getLayoutParams();
		lp_thumb.height = this.thumbHeight;
		ViewGroup.LayoutParams lp_usingIcon = holder_1.usingIcon.getLayoutParams();
		lp_usingIcon.height = this.thumbHeight;
		if (info.isBuiltIn()) {
			String uri = ImageDownloader.Scheme.ASSETS.wrap("com.zenlanor.cma.clocker.theme.rightslide" + "/" + "thumb");
			imageLoader.displayImage(uri, holder_1.thumbnail, displayOptions);
		} else {
			String packageName = info.getPackageName();

			String path = "";
			SdCardNotMountedException error = null;
			try {
				path = LockApplication.getStoragePolicy().getFileInTheme(packageName, "thumb").getAbsolutePath();
			} catch (SdCardNotMountedException exce) {
				error = exce;
			}
			if (error == null) {
				ThumbTag tag = new ThumbTag();
				tag.themeName = info.getPackageName();
				tag.type = 2;
				tag.position = position;
				tag.uri = info.getThumbnail();
				File file = new File(path);
				if (file.exists()) {
					tag.needsDownload = false;
					holder_1.thumbnail.setTag(tag);
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder_1.thumbnail, displayOptions,
						loadingListener);
				} else {
					tag.needsDownload = true;
					holder_1.thumbnail.setTag(tag);
					ImageLoader.getInstance().displayImage(info.getThumbnail(), holder_1.thumbnail,
						displayOptions, loadingListener);
				}
			}
		}
		return cv;
	}
}
