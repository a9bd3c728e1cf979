/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Builds a {@link g_2}. The steps without arguments choose the loader's usual settings. */
public class h {
    private final ImageLoaderConfiguration.Builder builder;

    public h(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    /** Loads below the UI thread's priority. */
    public h b() {
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        return this;
    }

    /** Keeps one size of each image in memory. */
    public h a() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    public h a(com.a.a.a.a.b.a memoryCache) {
        builder.memoryCache(memoryCache);
        return this;
    }

    public h a(com.a.a.b.a.h order) {
        builder.tasksProcessingOrder(order.type);
        return this;
    }

    /** Names cached files by the MD5 of their uri. */
    public h e() {
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        return this;
    }

    public h a(d_2 options) {
        builder.defaultDisplayImageOptions(options.options);
        return this;
    }

    public h a(com.a.a.a.b.a.b diskCache) {
        builder.diskCacheSize(diskCache.maxSize);
        return this;
    }

    /** Three loading threads. */
    public h c() {
        builder.threadPoolSize(3);
        return this;
    }

    /** Logs what the loader does. */
    public h d() {
        builder.writeDebugLogs();
        return this;
    }

    public g_2 f() {
        return new g_2(builder.build());
    }
}
