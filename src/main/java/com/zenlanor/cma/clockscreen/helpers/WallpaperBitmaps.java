package com.zenlanor.cma.clockscreen.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.PreviewImage;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Bitmaps of the lock-screen wallpapers: the bundled default one and the blurred background of the
 * settings screens.
 */
public final class WallpaperBitmaps {

    public static Bitmap loadDefaultWallpaper(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_wallpaper1);
    }

    /**
     * The custom wallpaper in use ("in_use_wallpaper_type" 2, its path under the "" setting), else
     * the default one, blurred.
     */
    public static Bitmap getBlurredWallpaper(Context context) {
        Bitmap wallpaper = null;
        String path = Settings.System.getString(context.getContentResolver(), "");
        if (Settings.System.getInt(context.getContentResolver(), "in_use_wallpaper_type", 0) == 2 && path != null) {
            wallpaper = BitmapFactory.decodeFile(path);
        }
        if (wallpaper == null) {
            wallpaper = loadDefaultWallpaper(context);
        }
        return blur(wallpaper);
    }

    /** Blurs by scaling down to an eighth and back up to half size. */
    public static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 8), Math.max(1, h / 8), true);
        return Bitmap.createScaledBitmap(small, Math.max(1, w / 2), Math.max(1, h / 2), true);
    }

    /**
     * Saves a theme's thumbnail as "thumb" and its previews as "preview_1", "preview_2"... in the
     * theme folder, fetched from their URLs; an image that fails is left out.
     */
    public static void saveThumbnails(ThemeInfo theme, File dir) {
        saveImage(theme.getThumbnail(), new File(dir, "thumb"));
        ModelList<PreviewImage> previews = theme.getPreviews();
        for (int i = 0; previews != null && i < previews.size(); i++) {
            saveImage(previews.get(i).getPath(), new File(dir, "preview_" + (i + 1)));
        }
    }

    private static void saveImage(String url, File file) {
        if (url == null) {
            return;
        }
        try {
            SdCardUtil.copyToFile(new URL(url).openStream(), file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
