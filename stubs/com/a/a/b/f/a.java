/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b.f;

import android.view.View;

/** Hears of an image load: a(uri, view) once it is loaded and shown, a(uri, view, reason) when it fails. */
public interface a {
    void a(String uri, View view);

    void a(String uri, View view, com.a.a.b.a.b failReason);
}
