/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** How a decoded image is scaled. */
public enum e {
    IN_SAMPLE_POWER_OF_2(ImageScaleType.IN_SAMPLE_POWER_OF_2);

    public final ImageScaleType type;

    e(ImageScaleType type) {
        this.type = type;
    }
}
