package com.zenlanor.cma.clockscreen.model;

/**
 * Field holder for one wallpaper row; no value is checked here.
 */
public final class ThemeItemInfo {
    public String thumbnailPath;
    public String wallpaperPath;
    public long time;
    public int isProvide;
    public boolean selected;
    public int isDefault;

}
