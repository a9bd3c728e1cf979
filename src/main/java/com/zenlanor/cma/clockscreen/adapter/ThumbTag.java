/*
 * Per-image-view record telling ThumbnailLoadListener whether and where to save a loaded image.
 */
package com.zenlanor.cma.clockscreen.adapter;

public final class ThumbTag {
	public String packageName;
	// index
	public int position;
	public String uri;
	public boolean needsDownload;
	public int type;// 1-preview 2-thumb

}
