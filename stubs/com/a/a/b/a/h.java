/*
 * Stand-in: the image loader that the app calls under shortened names (com.a.a.*). Only the members
 * the app calls; each hands on to Universal Image Loader 1.9.5 (com.nostra13.universalimageloader).
 */
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/** The order loading tasks run in. */
public enum h {
    FIFO(QueueProcessingType.FIFO), LIFO(QueueProcessingType.LIFO);

    public final QueueProcessingType type;

    h(QueueProcessingType type) {
        this.type = type;
    }
}
