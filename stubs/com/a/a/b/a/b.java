/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b.a;

/** Why an image failed to load: {@link #a} is the kind. */
public class b {
    public final c a;

    public b(c kind) {
        this.a = kind;
    }
}
