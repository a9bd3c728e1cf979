/*
 * Pager adapter for a single theme: page 0 is a details page filled from ThemeInfo, and every
 * later page shows one preview image from the paths added through addImagePath. Preview page N
 * reads imagePaths entry N - 1, which is why getCount is the path count plus one. Previews load
 * through the shared Universal Image Loader instance, from assets for a built-in theme, from a
 * cached preview file when one exists, and otherwise from the path itself. Pages other than page 1
 * start at 0.936 height with their foreground overlay shown.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.clockscreen.helpers.FormatUtils;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

import java.io.File;
import java.util.ArrayList;

public final class ThemePagerAdapter extends PagerAdapter {
	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	LayoutInflater inflater;
	/**
	 * Preview sources in page order; entry i feeds page i + 1.
	 */
	private ArrayList<String> imagePaths;
	private ThemeInfo theme;
	boolean remote;// 是否为远程获取图片
	private ThumbnailLoadListener loadListener;

	/**
	 * Images are cached on disk but decoded as RGB_565 with power-of-two downsampling to limit
	 * memory use.
	 */
	public ThemePagerAdapter(Context context,ThemeInfo info,boolean remote) {
		imagePaths = new ArrayList<String>();
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_thumb)
			.showImageOnFail(R.drawable.loading_failed)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
		theme = info;
		this.context = context;
		inflater = LayoutInflater.from(context.getApplicationContext());
		this.remote = remote;
		imageLoader = ImageLoader.getInstance();
		// One listener is shared by every preview load that carries a ThumbTag, and it is built
		// with the same display options.
		loadListener = new ThumbnailLoadListener(displayOptions);
	}

	/**
	 * The adapter never calls notifyDataSetChanged itself, so paths added after the pager is set
	 * up need a refresh from the caller.
	 */
	public void addImagePath(String path) {
		imagePaths.add(path);
	}

	@Override
	public int getCount() {
		return imagePaths.size() + 1; // 多一个简介页
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position == 0) {
			ThemeAboutHolder holder = new ThemeAboutHolder();
 			View view = inflater.inflate(R.layout.theme_about, null);
			holder.designer = (TextView) view.findViewById(R.id.textview_designer);
			holder.introduction = (TextView) view.findViewById(R.id.textview_theme_introducction);
			holder.date = (TextView) view.findViewById(R.id.textview_date);
			holder.size = (TextView) view.findViewById(R.id.textview_size);
			holder.download = (TextView) view.findViewById(R.id.textview_download);
			holder.designer.setText(theme.getAuthor());
			holder.date.setText(theme.getUpdateTime());
			holder.size.setText(FormatUtils.formatFileSize(theme.getSize()));
			// Concatenation turns the numeric count into text; passing the int to setText would be
			// read as a resource id instead.
			holder.download.setText(theme.getDownloadCount() + "");
			holder.introduction.setText(theme.getDescription());
			container.addView(view, position, null);
			// setScaleY exists only from Honeycomb, so older devices show the details page at its
			// inflated scale.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				view.setScaleY(.936f);
				view.findViewById(R.id.view_foreground)
						.setVisibility(View.VISIBLE);
			}
			return view;
		} else
			return createPreviewPage(container, position);
	}

	/**
	 * Both branches remove the page view, which isViewFromObject matches by identity with the
	 * object instantiateItem returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (position == 0) {
			container.removeView((View) object);
		} else
			container.removeView((View) object);
	}

	/**
	 * Builds preview page position from imagePaths entry position - 1, so it needs position of at
	 * least 1.
	 */
	@SuppressLint("NewApi")
	private View createPreviewPage(ViewGroup container, int position) {
		RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.lock_imageview, null);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
		if (remote == false) { 
			// 收到的图片应该在本地找到
			if (theme.isBuiltIn()) {
				// For the built-in theme, the preview is read from assets under a fixed package
				// prefix. No tag or listener is attached.
				imageLoader.displayImage(ImageDownloader.Scheme.ASSETS.wrap("com.zenlanor.cma.clocker.theme.rightslide/"
						+ imagePaths.get(position - 1)), imageView, displayOptions, null);
			}else {
				// Cached previews are named by page, e.g. page 2 looks for preview_2 under the
				// theme's package through the storage policy.
				String localPreviewPath = "preview_" + position;
				String themePackage = theme.getPackageName();
				String slideLocalPath;
					// If the SD card is not mounted, the exception is only logged and the path is
					// left empty.
					try {
						slideLocalPath = LockApplication.getStoragePolicy().getThemeFile(themePackage, localPreviewPath).getAbsolutePath();
					} catch (SdCardNotMountedException e) {
						e.printStackTrace();
						slideLocalPath = "";
					}
					File slideFile = new File(slideLocalPath);
					// A cached file is displayed from disk with needsDownload false; otherwise the
					// image is fetched from its source path and the tag marks it with
					// needsDownload true.
					if (slideFile.exists() ) {
						ThumbTag tag = new ThumbTag();
						tag.needsDownload = false;
						tag.position = position;
						tag.uri = imagePaths.get(position - 1);
						tag.packageName = theme.getPackageName();
						tag.type = 1;
						imageView.setTag(tag);
						imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(slideLocalPath), imageView,
								displayOptions, loadListener);	
					}else {
						ThumbTag tag = new ThumbTag();
						tag.needsDownload = true;
						tag.position = position;
						tag.uri = imagePaths.get(position - 1);
						tag.packageName = theme.getPackageName();
						tag.type = 1;
						imageView.setTag(tag);
						imageLoader.displayImage(imagePaths.get(position - 1), imageView,
								displayOptions, loadListener);
					}
			}			
		} else {
			// 显示远程获取到的图片
			ThumbTag tag = new ThumbTag();
			// In remote mode the cache is never checked and every preview is loaded from its
			// source path.
			tag.needsDownload = true;
			tag.position = position;
			tag.uri = imagePaths.get(position - 1);
			tag.packageName = theme.getPackageName();
			tag.type = 1;
			imageView.setTag(tag);
			imageLoader.displayImage(tag.uri, imageView, displayOptions,
					loadListener);
		}

		// Preview pages are inserted at child index 0; the pager lays pages out by position, not
		// by child order.
		container.addView(imageLayout, 0, null);
		// Page 1 keeps its inflated scale, while every other preview starts shrunk to 0.936 height
		// with its foreground overlay shown.
		if (position != 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageLayout.setScaleY(.936f);
			imageLayout.findViewById(R.id.view_foreground).setVisibility(
					View.VISIBLE);
		}
		return imageLayout;
	}

}
