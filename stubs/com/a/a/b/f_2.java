/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The image loader singleton. */
public class f_2 {
    private static final f_2 instance = new f_2();

    public static f_2 a() {
        return instance;
    }

    /** Initialises the loader with a configuration. */
    public void a(g_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    /** Frees the memory cache. */
    public void b() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** The disk cache of downloaded images. */
    public com.a.a.a.b.a.b c() {
        return new com.a.a.a.b.a.b(ImageLoader.getInstance().getDiskCache());
    }

    /** Shows the image of the uri in the view. */
    public void a(String uri, ImageView view, d_2 options) {
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }

    /** Shows the image of the uri in the view and reports to the listener. */
    public void a(String uri, ImageView view, d_2 options, com.a.a.b.f.a listener) {
        ImageLoader.getInstance().displayImage(uri, view, options.options, listener == null ? null : new com.a.a.b.f.b(listener));
    }
}
