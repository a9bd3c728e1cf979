/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Passes the loader's events on to an {@link a}. */
public class b extends SimpleImageLoadingListener {
    private final a listener;

    public b(a listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        listener.a(uri, view);
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason reason) {
        listener.a(uri, view, new com.a.a.b.a.b(com.a.a.b.a.c.valueOf(reason.getType().name())));
    }
}
