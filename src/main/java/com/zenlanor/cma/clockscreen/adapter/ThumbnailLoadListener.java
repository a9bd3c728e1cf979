package com.zenlanor.cma.clockscreen.adapter;

import android.view.View;
import android.widget.ImageView;

import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.core.LockerUtils;

import java.io.File;

public final class ThumbnailLoadListener implements com.a.a.b.f.a {

	private d_2 displayOptions;
	private f_2 imageLoader;

	public ThumbnailLoadListener(d_2 options) {
		this.displayOptions = options;
		imageLoader = f_2.a();
	}

	@Override
	public final void a(String uri, View view) {
		if (view != null) {
			ThumbTag tag = (ThumbTag) view.getTag();
			if (tag != null && tag.needsDownload) {
				try {
					if (LockApplication.getStoragePolicy().isThemeInstalled(tag.themeName)) {
						File themePath = LockApplication.getStoragePolicy().getThemeFile(
							tag.themeName);
						int position = tag.position;
						int type = tag.type;
						File file = f_2.a().c().a(uri);
						if (file != null && file.exists()) {
							File saveFile;
							String savePath = "";
							if (type == 1) {
								savePath = "preview_" + position;
							} else if (type == 2) {
								savePath = "thumb";
							}
							saveFile = new File(themePath, savePath);
							if (file != null) {
								String str0 = "save picture the original file is not exists"
									+ " uri "
									+ uri
									+ " savefile"
									+ " "
									+ saveFile.getAbsolutePath();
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
	public final void a(String uri, View view, com.a.a.b.a.b failReason) {
		if (view != null) {
			try {
				ThumbTag tag = (ThumbTag) view.getTag();

				if (tag != null) {
					if (tag.needsDownload) {
						try {
							if (LockApplication.getStoragePolicy().isThemeInstalled(tag.themeName)) {
								File themePath = LockApplication.getStoragePolicy()
									.getThemeFile(tag.themeName);
								String theUri = tag.uri;
								int position = tag.position;
								int type = tag.type;
								File file = f_2.a().c().a(theUri);
								if (file != null) {
									String savePath = type == 1 ? "preview_" + position : "thumb";
									File saveFile = new File(themePath, savePath);
									if (saveFile.exists()) {
										saveFile.delete();
									}
									String str0 = "save picture the original file is not exists"
										+ " uri "
										+ theUri
										+ " savefile"
										+ " "
										+ saveFile.getAbsolutePath();
									LockerUtils.copyFile(file, saveFile);
								}
							}

						} catch (SdCardNotMountedException sdCardNotMountedException) {
							sdCardNotMountedException.printStackTrace();
						}
						tag.needsDownload = false;
						imageLoader.a(uri, (ImageView) view, displayOptions, this);
					}

					if (failReason.a == com.a.a.b.a.c.DECODING_ERROR) {
						com.a.a.b.d.c scheme = com.a.a.b.d.c.a(uri);
						if (scheme == com.a.a.b.d.c.FILE) {
							String filePath = com.a.a.b.d.c.FILE.c(uri);
							File file = new File(filePath);
							file.delete();

							tag.needsDownload = true;
							imageLoader.a(tag.uri, (ImageView) view, displayOptions,
								this);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

}
