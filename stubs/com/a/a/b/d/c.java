/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b.d;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/** Uri schemes: b wraps a path into a uri of the scheme, c takes the path out, a(uri) finds the scheme. */
public enum c {
    HTTP(ImageDownloader.Scheme.HTTP), HTTPS(ImageDownloader.Scheme.HTTPS), FILE(ImageDownloader.Scheme.FILE),
    CONTENT(ImageDownloader.Scheme.CONTENT), ASSETS(ImageDownloader.Scheme.ASSETS),
    DRAWABLE(ImageDownloader.Scheme.DRAWABLE), UNKNOWN(ImageDownloader.Scheme.UNKNOWN);

    private final ImageDownloader.Scheme scheme;

    c(ImageDownloader.Scheme scheme) {
        this.scheme = scheme;
    }

    public static c a(String uri) {
        return valueOf(ImageDownloader.Scheme.ofUri(uri).name());
    }

    public String b(String path) {
        return scheme.wrap(path);
    }

    public String c(String uri) {
        return scheme.crop(uri);
    }
}
