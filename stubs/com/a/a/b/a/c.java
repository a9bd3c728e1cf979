/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b.a;

/** Kinds of load failure. */
public enum c {
    IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
}
