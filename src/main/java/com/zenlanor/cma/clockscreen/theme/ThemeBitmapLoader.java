package com.zenlanor.cma.clockscreen.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlanor.cma.clockscreen.LockApplication;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the picture of a theme: its first preview, else its thumbnail; from the assets for the
 * bundled default theme, from its folder on external storage for a downloaded one.
 */
public final class ThemeBitmapLoader {
	private final Context context;

	public ThemeBitmapLoader(Context context) {
		this.context = context;
	}

	public Bitmap loadBitmap(String theme) throws BitmapLoadException {
		for (String name : new String[] { "preview_1", "thumb" }) {
			Bitmap bitmap = null;
			try {
				InputStream in = "com.zenlanor.cma.clocker.theme.rightslide".equals(theme)
						? context.getAssets().open(theme + "/" + name)
						: new FileInputStream(LockApplication.getStoragePolicy().getFileInTheme(theme, name));
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// not there or storage not mounted: the next file is tried
			}
			if (bitmap != null) {
				return bitmap;
			}
		}
		throw new BitmapLoadException();
	}
}
