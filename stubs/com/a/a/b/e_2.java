/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Builds {@link d_2}: a image while loading, c image on failure, h memory cache, i disk cache, j scaling. */
public class e_2 {
    public int a;
    public int c;
    public boolean h;
    public boolean i;
    public com.a.a.b.a.e j = com.a.a.b.a.e.IN_SAMPLE_POWER_OF_2;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public e_2 a(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public d_2 a() {
        return new d_2(new DisplayImageOptions.Builder().showImageOnLoading(a).showImageForEmptyUri(c)
                .showImageOnFail(c).cacheInMemory(h).cacheOnDisk(i).imageScaleType(j.type)
                .bitmapConfig(config).build());
    }
}
