/*
 * Runs on the confirm button: it works through the screen's wallpaper list, deletes only the items
 * marked selected, and then returns the screen to normal mode.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.DialogInterface;

import com.zenlanor.cma.clockscreen.database.WallpaperStore;
import com.zenlanor.cma.clockscreen.model.ThemeItemInfo;

import java.io.File;

/**
 * 处理删除壁纸确认按钮的点击事件: deletes the selected rows and their files, then leaves edit
 * mode, which refreshes the list.
 */
final class DeleteWallpapersListener implements DialogInterface.OnClickListener {
    final CustomWallpaperActivity wallpaperActivity;

    DeleteWallpapersListener(CustomWallpaperActivity wallpaperActivity) {
        this.wallpaperActivity = wallpaperActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The store's database serves the whole loop and is closed once, after the last row.
        WallpaperStore store = new WallpaperStore(wallpaperActivity.context);
        for (ThemeItemInfo item : wallpaperActivity.wallpapers) {
            if (item.selected) {
                // Rows are matched by wallpaper_path, so every row with that path goes, together
                // with the image file and the thumbnail file.
                store.database.delete("wallpaper", "wallpaper_path=?", new String[] { item.wallpaperPath });
                new File(item.wallpaperPath).delete();
                new File(item.thumbnailPath).delete();
            }
        }
        store.database.close();
        CustomWallpaperActivity.leaveEditMode(wallpaperActivity);
    }
}
