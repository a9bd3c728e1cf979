/*
 * Copies images the loader fetched into an installed theme's folder, driven by the ThumbTag on
 * each image view. On success with needsDownload set, the disk-cached file for the URI is copied
 * as thumb (type 2) or preview_<position> (type 1). On failure it tries the same copy from the
 * tag's URI, clears the flag and redisplays; a local file that fails to decode is deleted and
 * reloaded from the tag's URI with needsDownload set, so the next success saves it again.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.core.LockerUtils;

import java.io.File;

public final class ThumbnailLoadListener extends SimpleImageLoadingListener {

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public ThumbnailLoadListener(DisplayImageOptions options) {
		this.displayOptions = options;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public final void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
		if (view != null) {
			ThumbTag tag = (ThumbTag) view.getTag();
			if (tag != null && tag.needsDownload) {
				try {
					// Only themes the storage policy reports as installed receive the copy; an
					// unmounted card throws and is only logged.
					if (LockApplication.getStoragePolicy().isThemeInstalled(tag.packageName)) {
						File themePath = LockApplication.getStoragePolicy().getThemeFile(
							tag.packageName);
						int position = tag.position;
						int type = tag.type;
						// The download is read back from the loader's disk cache, so it is found
						// only when the display options cached it on disk.
						File file = ImageLoader.getInstance().getDiskCache().get(uri);
						if (file != null && file.exists()) {
							File saveFile;
							String savePath = "";
							// E.g. type 1 at position 3 saves as preview_3.
							if (type == 1) {
								savePath = "preview_" + position;
							} else if (type == 2) {
								savePath = "thumb";
							}
							saveFile = new File(themePath, savePath);
							if (file != null) {
								LockerUtils.copyFile(file, saveFile);
							}
						}
					}
				} catch (SdCardNotMountedException sdCardNotMountedException) {
					sdCardNotMountedException.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onLoadingFailed(String uri, View view, FailReason failReason) {
		if (view != null) {
			// Any exception while handling the failure, such as a view whose tag is not a
			// ThumbTag, is ignored.
			try {
				ThumbTag tag = (ThumbTag) view.getTag();

				if (tag != null) {
					if (tag.needsDownload) {
						try {
							if (LockApplication.getStoragePolicy().isThemeInstalled(tag.packageName)) {
								File themePath = LockApplication.getStoragePolicy()
									.getThemeFile(tag.packageName);
								String tagUri = tag.uri;
								int position = tag.position;
								int type = tag.type;
								File file = ImageLoader.getInstance().getDiskCache().get(tagUri);
								if (file != null) {
									String savePath = type == 1 ? "preview_" + position : "thumb";
									File saveFile = new File(themePath, savePath);
									// An existing copy is removed first so the cached file
									// replaces it.
									if (saveFile.exists()) {
										saveFile.delete();
									}
									LockerUtils.copyFile(file, saveFile);
								}
							}

						} catch (SdCardNotMountedException sdCardNotMountedException) {
							sdCardNotMountedException.printStackTrace();
						}
						// Cleared before retrying, so a second failure on the same view skips the
						// copy and the retry.
						tag.needsDownload = false;
						imageLoader.displayImage(uri, (ImageView) view, displayOptions, this);
					}

					if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
						ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
						// Only local files are deleted: the bad file on disk is dropped and
						// tag.uri is loaded instead, with needsDownload set so a successful load
						// writes a fresh copy.
						if (scheme == ImageDownloader.Scheme.FILE) {
							String filePath = ImageDownloader.Scheme.FILE.crop(uri);
							File file = new File(filePath);
							file.delete();

							tag.needsDownload = true;
							imageLoader.displayImage(tag.uri, (ImageView) view, displayOptions,
								this);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

}
