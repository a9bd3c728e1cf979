/*
 * Lists the saved wallpapers from the wallpaper table with the largest time value first, and
 * prunes rows whose thumbnail or wallpaper file is no longer on disk. The constructor opens the
 * database once and getWallpapers reuses that handle, so it depends on the constructor having
 * opened it.
 */
package com.zenlanor.cma.clockscreen.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.zenlanor.cma.clockscreen.model.ThemeItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WallpaperStore
{
    
    private WallpaperDatabaseHelper helper;
    /**
     * Stays null when opening threw IllegalStateException, which the constructor only prints.
     */
    public SQLiteDatabase database;
    
    private Context context;
    
    public WallpaperStore(Context context)
    {
        this.context = context;
        this.helper = new WallpaperDatabaseHelper(this.context);
        try
        {
            this.database = this.helper.getWritableDatabase();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }
    
    public final List<ThemeItemInfo> getWallpapers(Context context)
    {
        List<ThemeItemInfo> list = new ArrayList<ThemeItemInfo>();
        // The time column is declared text, so the descending order compares strings: for example
        // "9" sorts ahead of "10".
        Cursor c = database.query("wallpaper", new String[] {"thumbnail_path", "wallpaper_path", "isdefault", "time",
            "isprovide"}, null, null, null, null, "time desc", null);
        
        int thumbnailpathIdx = c.getColumnIndex("thumbnail_path");
        int wallpaperPathIdx = c.getColumnIndex("wallpaper_path");
        int timeIdx = c.getColumnIndex("time");
        int isprovideIdx = c.getColumnIndex("isprovide");
        // Read once before the loop so that every row is compared with the same value.
        String current_wallpaper = Settings.System.getString(context.getContentResolver(), "");
        while (c.moveToNext())
        {
            ThemeItemInfo info = new ThemeItemInfo();
            info.thumbnailPath = c.getString(thumbnailpathIdx);
            info.wallpaperPath = c.getString(wallpaperPathIdx);
            // time holds the time column read as a long, and it is also the key for the delete
            // below.
            info.time = c.getLong(timeIdx);
            info.isProvide = c.getInt(isprovideIdx);
            // The null tests come first so that a File is never built from a null path, and the ||
            // stops at the first test that fails.
            if (info.wallpaperPath == null || info.thumbnailPath == null || !new File(info.thumbnailPath).exists() || !new File(info.wallpaperPath).exists())
            {
                // 文件不存在时删除该记录
                String where = "time = ?";
                String value[] = new String[] {String.valueOf(info.time)};
                // The delete matches on time alone, so every row with this time string goes with
                // it. Only rows that reach the else branch are returned.
                database.delete("wallpaper", where, value);
            }
            else
            {
                // isDefault is 1 only when the wallpaper path equals current_wallpaper, otherwise 0.
                info.isDefault = info.wallpaperPath.equals(current_wallpaper) ? 1 : 0;
                list.add(info);
            }
        }
        c.close();
        return list;
    }
}
