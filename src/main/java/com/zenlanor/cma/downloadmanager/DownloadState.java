/*
 * Mutable per-transfer state for one download, seeded from a DownloadInfo row. The URL, file name
 * and byte counts come from that row, while the retry and redirect counts, flags and MIME type
 * start fresh.
 */
package com.zenlanor.cma.downloadmanager;

import java.io.FileOutputStream;

final class DownloadState {
    public boolean isCancelled;
    public String url;
    public String etag;
    public FileOutputStream outputStream;
    public String fileName;

    public int retryCount;
    public int redirectCount;
    public boolean isPaused;
    public long totalBytes;
    public long currentBytes;
    public boolean isInterrupted;
    public long bytesSoFar;
    public long bytesAtLastCheck;
    public String mimeType;

    public DownloadState(DownloadInfo info) {
    	this.isCancelled = false;
    	this.retryCount = 0;
    	this.redirectCount = 0;
    	this.isPaused = false;
    	// This is overwritten below by info.totalBytes, so the -1 holds only inside the
    	// constructor.
    	this.totalBytes = -1L;
    	this.currentBytes = 0L;
    	this.isInterrupted = false;
    	this.bytesSoFar = 0L;
    	this.bytesAtLastCheck = 0L;
    	this.mimeType = "application/octet-stream";

        this.url = info.downloadUrl;
        this.fileName = info.fileName;
        this.totalBytes = info.totalBytes;
        this.currentBytes = info.currentBytes;
    }
}
