package com.zenlanor.cma.clockscreen.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zenlanor.cma.clockscreen.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The wallpaper files on external storage. The wallpaper screens call it under two sets of names
 * (isSdcardAvailable/isMounted, createDirectory/ensureDirectory, wallpaperDir/WALLPAPER_PATH,
 * thumbnailDir/THUMBNAIL_PATH); the second set hands on to the first. The folders end in a
 * separator, and the thumbnail folder sits inside the wallpaper folder.
 */
public final class SdCardUtil {
    public static final String wallpaperDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "clauncher.cyou.inc" + File.separator + "CLocker" + File.separator
            + "wallpaper" + File.separator;
    public static final String thumbnailDir = wallpaperDir + "thumbnail" + File.separator;
    public static final String WALLPAPER_PATH = wallpaperDir;
    public static final String THUMBNAIL_PATH = thumbnailDir;

    public static boolean isSdcardAvailable() {
        return StorageUtils.isExternalStorageMounted();
    }

    public static boolean isMounted() {
        return isSdcardAvailable();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDirectory(String path) {
        return createDirectory(path);
    }

    /** Copies the stream into the file and closes it; false when that fails. */
    public static boolean copyToFile(InputStream in, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Writes the bitmap as a JPEG file. */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap for " + path);
        }
        OutputStream out = new FileOutputStream(path);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot encode " + path);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Decodes the image file scaled to width x height, sampling it down first so that a large
     * image is not decoded whole; null when the file is no image.
     */
    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
