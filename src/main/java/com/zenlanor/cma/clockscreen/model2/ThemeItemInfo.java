package com.zenlanor.cma.clockscreen.model2;

/**
 * Field holder for one theme item; no value is checked here.
 */
public final class ThemeItemInfo {
    public String title;
    public String url;
    public long size;
    public int level;
    public boolean enabled;
    public int version;

}
