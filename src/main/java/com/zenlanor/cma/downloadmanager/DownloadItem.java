/*
 * A flat, mutable record of one download row's values, set and read through public fields with no
 * validation.
 */
package com.zenlanor.cma.downloadmanager;

/**
 * Plain holder of download fields.
 */
public final class DownloadItem {
  public long id;
  public String downloadUrl;
  public String fileName;
  public int status;
  public int visibility;
  public int reason;
  public long lastMod;
  public long totalBytes;
  public long currentBytes;
  public String title;
  public String description;
  public int logo;
  public String author;
  public String category;
  public String tag;
  public String previews;
  public int downloads;
  public long recommendTime;
  public long auditTime;
  public String updateTime;
  public String thumbnail;
  public double price;
  public String packageName;
  public String versionName;
  public int versionCode;
  public String summary;

  @Override
  public final String toString() {
    // Prints only the id, URL, file name, status, reason, lastMod, byte counts, title and
    // description. Visibility and the catalog fields such as author or price are left out. The
    // capacity of 128 only presizes the builder.
    return new StringBuilder(128).append("mId = " + this.id)
        .append(", mDownloadUrl = " + this.downloadUrl).append(", mFileName = " + this.fileName)
        .append(", mStatus = " + this.status).append(", mReason = " + this.reason)
        .append(", mLastMod = " + this.lastMod)
        .append(", mTotalBytes = " + this.totalBytes)
        .append(", mCurrentBytes = " + this.currentBytes).append(", mTitle = " + this.title)
        .append(", mDescription = " + this.description).toString();
  }
}
