/*
 * Item-tap handler for CustomWallpaperActivity's wallpaper grid, reading and writing that
 * activity's fields directly. In edit mode a tap toggles an item's selected flag, and the right
 * header button is enabled only while at least one item is selected. Outside edit mode, the
 * trailing extra item opens the picker and any other item becomes the in-use custom wallpaper.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.model.ThemeItemInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 处理壁纸的点击事件
 *
 */
final class WallpaperItemClickListener implements AdapterView.OnItemClickListener {
    final CustomWallpaperActivity wallpaperActivity;

    WallpaperItemClickListener(CustomWallpaperActivity wallpaperActivity) {
        this.wallpaperActivity = wallpaperActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the mark instead of applying. Items with isDefault 1 or isProvide 1
        // can never be marked.
        if (this.wallpaperActivity.editMode) {
            if (this.wallpaperActivity.wallpapers.get(position).isDefault == 1 || this.wallpaperActivity.wallpapers.get(position).isProvide == 1) {
                return;
            }
            this.wallpaperActivity.wallpapers.get(position).selected = !this.wallpaperActivity.wallpapers.get(position).selected;
            // The button is disabled first, then re-enabled at the first selected item found. For
            // example, clearing the only selected item leaves it disabled.
            this.wallpaperActivity.rightButton.setEnabled(false);
            for(ThemeItemInfo wallpaper : this.wallpaperActivity.wallpapers){
                if(wallpaper.selected){
                    this.wallpaperActivity.rightButton.setEnabled(true);
                    break;
                }
            }
            // Redraws the grid so the toggled mark shows.
            this.wallpaperActivity.adapter.notifyDataSetChanged();
        } else {
            // A position equal to the list size is the extra trailing item after the wallpapers,
            // which picks a new wallpaper.
            if (position == this.wallpaperActivity.wallpapers.size()) {
                CustomWallpaperActivity.pickWallpaper(this.wallpaperActivity);
            } else {// 设置壁纸
                // The type is set to custom (2) on every tap of a real item, even when the tapped
                // wallpaper is already in use.
                Settings.System.putInt(this.wallpaperActivity.context.getContentResolver(), "in_use_wallpaper_type", 2);
                // Only a path that differs from the stored one is logged, saved, refreshed and
                // confirmed with a toast; tapping the current wallpaper changes nothing further.
                if (!this.wallpaperActivity.wallpapers.get(position).wallpaperPath.equals(Settings.System.getString(this.wallpaperActivity.getContentResolver(),
                        ""))) {// 与当前壁纸不同
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("theme", "custom");
                    MobclickAgent.onEvent(this.wallpaperActivity.context, "WallpapaerSwitch", map);
                    Settings.System.putString(this.wallpaperActivity.getContentResolver(), "", this.wallpaperActivity.wallpapers.get(position).wallpaperPath);
                    this.wallpaperActivity.refreshWallpapers();
                    Toast.makeText(this.wallpaperActivity.context, R.string.settings_theme_or_wallpaper_success, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
