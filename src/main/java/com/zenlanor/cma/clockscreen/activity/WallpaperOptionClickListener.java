/*
 * One listener serves the wallpaper screen's option views, told apart by view id; every click,
 * matched or not, ends in updateSelection, so the marks follow the stored type.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zenlanor.cma.clockscreen.R;

/**
 * 处理壁纸选项的点击事件: custom opens the user's wallpapers, system and restore set the
 * "in_use_wallpaper_type" setting to 1 and 0, and the selection follows.
 */
final class WallpaperOptionClickListener implements View.OnClickListener {
    final WallpaperActivity wallpaperActivity;

    WallpaperOptionClickListener(WallpaperActivity wallpaperActivity) {
        this.wallpaperActivity = wallpaperActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.wallpaper_choose_photo:
            // Custom writes no setting, so updateSelection below runs with the type unchanged.
            wallpaperActivity.startActivity(new Intent(wallpaperActivity, CustomWallpaperActivity.class));
            break;
        case R.id.wallpaper_system:
            Settings.System.putInt(wallpaperActivity.getContentResolver(), "in_use_wallpaper_type", 1);
            break;
        case R.id.wallpaper_restore:
            Settings.System.putInt(wallpaperActivity.getContentResolver(), "in_use_wallpaper_type", 0);
            break;
        // Unknown ids change nothing but still refresh the selection.
        default:
            break;
        }
        wallpaperActivity.updateSelection();
    }
}
