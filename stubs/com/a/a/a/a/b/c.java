/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/** A least-recently-used memory cache of an eighth of the heap. */
public class c extends LruMemoryCache implements a {
    public c() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }
}
