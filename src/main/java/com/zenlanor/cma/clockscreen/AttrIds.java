package com.zenlanor.cma.clockscreen;

/**
 * Attribute sets read by the app's custom views, in the order they read them.
 */
public final class AttrIds {
    /** MyAdvertLayout: keywords first, the ad unit id second. */
    public static final int[] Advert = { R.attr.adKeywords, R.attr.adUnitId };
}
