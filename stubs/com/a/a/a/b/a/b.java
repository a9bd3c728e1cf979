/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

/** The disk cache: of at most maxSize bytes when configured; a(uri) is the cached file of the uri. */
public class b {
    public final int maxSize;
    private final DiskCache cache;

    public b(int maxSize) {
        this.maxSize = maxSize;
        this.cache = null;
    }

    public b(DiskCache cache) {
        this.maxSize = 0;
        this.cache = cache;
    }

    public File a(String uri) {
        return cache == null ? null : cache.get(uri);
    }
}
