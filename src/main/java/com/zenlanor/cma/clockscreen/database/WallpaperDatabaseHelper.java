/*
 * Creates and opens the SQLite file clocker.db at schema version 1. Its single wallpaper table
 * holds two image paths, a time value and two integer flags per row, and WallpaperStore in this
 * package reads and prunes it.
 */
package com.zenlanor.cma.clockscreen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WallpaperDatabaseHelper extends SQLiteOpenHelper
{
    
    public WallpaperDatabaseHelper(Context context)
    {
        // A null cursor factory means the platform's default cursors are used.
        super(context, "clocker.db", null, 1);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS wallpaper (");
        sb.append("id integer PRIMARY KEY autoincrement");
        sb.append(", thumbnail_path text");
        sb.append(", wallpaper_path text");
        sb.append(", time text");
        sb.append(", isprovide INTEGER");
        sb.append(", isdefault INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
    
}
