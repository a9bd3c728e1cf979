/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

/** A memory cache of decoded images. */
public interface a extends MemoryCache {
}
