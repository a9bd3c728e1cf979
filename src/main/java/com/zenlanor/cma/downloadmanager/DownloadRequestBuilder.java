/*
 * Collects a download request, the URL and target file plus display and catalog metadata, through
 * chained setters that each return this. toContentValues then flattens it into the row inserted
 * into the downloads table. Only the URL is checked on construction. Numeric fields are always
 * written, defaults included, while text fields left null are omitted from the row.
 */
package com.zenlanor.cma.downloadmanager;

import android.content.ContentValues;

public final class DownloadRequestBuilder {
  /**
   * No setter changes this, so every row is written with -1.
   */
  int allowedNetworkTypes = -1;
  int logo;
  int smallLogo;
  CharSequence title;
  CharSequence description;
  /**
   * Starts at 0, and setVisibleInDownloads is the only way to change it, setting it to 1.
   */
  int visibility = 0;
  String downloadUrl;
  String fileName;

  /**
   * The fields from here down are copied one-to-one into the catalog columns of the row.
   */
  CharSequence author;
  CharSequence category;
  CharSequence tag;
  int downloads;
  long recommendTime;
  long auditTime;
  String updateTime;
  CharSequence thumbnail;
  double price;
  CharSequence packageName;
  CharSequence versionName;
  int versionCode;
  CharSequence summary;
  CharSequence previews;

  /**
   * A null URL fails at once with NullPointerException, but fileName is not checked here.
   */
  public DownloadRequestBuilder(String downloadUrl,
      String fileName) {
    if (downloadUrl == null) {
      throw new NullPointerException();
    }
    this.downloadUrl = downloadUrl;
    this.fileName = fileName;
  }

  /**
   * This becomes the image in the notification layout, and 0 hides that image.
   */
  public final DownloadRequestBuilder setLogo(int resourceId) {
    this.logo = resourceId;
    return this;
  }

  /**
   * Used as the status-bar icon of finished notifications, and 0 falls back to the platform icon.
   */
  public final DownloadRequestBuilder setSmallLogo(int resourceId) {
    this.smallLogo = resourceId;
    return this;
  }

  public final DownloadRequestBuilder setTitle(CharSequence title) {
    this.title = title;
    return this;
  }

  public final DownloadRequestBuilder setDescription(CharSequence description) {
    this.description = description;
    return this;
  }

  public final DownloadRequestBuilder setAuthor(CharSequence author) {
    this.author = author;
    return this;
  }

  public final DownloadRequestBuilder setCategory(CharSequence category) {
    this.category = category;
    return this;
  }

  public final DownloadRequestBuilder setTag(CharSequence tag) {
    this.tag = tag;
    return this;
  }

  public final DownloadRequestBuilder setDownloads(int downloads) {
    this.downloads = downloads;
    return this;
  }

  public final DownloadRequestBuilder setRecommendTime(long recommendTime) {
    this.recommendTime = recommendTime;
    return this;
  }

  public final DownloadRequestBuilder setAuditTime(long auditTime) {
    this.auditTime = auditTime;
    return this;
  }

  public final DownloadRequestBuilder setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
    return this;
  }

  public final DownloadRequestBuilder setThumbnail(CharSequence thumbnail) {
    this.thumbnail = thumbnail;
    return this;
  }

  public final DownloadRequestBuilder setPrice(double price) {
    this.price = price;
    return this;
  }

  public final DownloadRequestBuilder setPackageName(CharSequence packageName) {
    this.packageName = packageName;
    return this;
  }

  public final DownloadRequestBuilder setVersionName(CharSequence versionName) {
    this.versionName = versionName;
    return this;
  }

  public final DownloadRequestBuilder setVersionCode(int versionCode) {
    this.versionCode = versionCode;
    return this;
  }

  public final DownloadRequestBuilder setSummary(CharSequence summary) {
    this.summary = summary;
    return this;
  }

  public final DownloadRequestBuilder setPreviews(CharSequence previews) {
    this.previews = previews;
    return this;
  }

  /**
   * Visibility 1 is what showCompletedNotifications requires before it posts a finished
   * notification.
   */
  public final DownloadRequestBuilder setVisibleInDownloads() {
    this.visibility = 1;
    return this;
  }

  // Builds the row that is inserted into the downloads table for this request.
  static ContentValues toContentValues(DownloadRequestBuilder request) {
    ContentValues values = new ContentValues();
    // These asserts run only when assertions are enabled; otherwise a null value passes straight
    // on to put.
    assert request.downloadUrl != null;
    assert request.fileName != null;
    values.put("downloadurl", request.downloadUrl);
    values.put("filename", request.fileName);
    // Text fields go through putIfNotNull, so a null leaves the key out and the inserted column
    // stays NULL.
    putIfNotNull(values, "title", request.title);
    putIfNotNull(values, "description", request.description);
    // Numeric fields are written even when never set, so an unset one is stored as 0 rather than
    // NULL.
    values.put("logo", Integer.valueOf(request.logo));
    values.put("small_logo", Integer.valueOf(request.smallLogo));
    values.put("visibility", Integer.valueOf(request.visibility));
    values.put("allowed_network_types", Integer.valueOf(request.allowedNetworkTypes));
    putIfNotNull(values, "author", request.author);
    putIfNotNull(values, "category", request.category);
    putIfNotNull(values, "tag", request.tag);
    values.put("downloads", Integer.valueOf(request.downloads));
    values.put("recommend_time", Long.valueOf(request.recommendTime));
    values.put("audit_time", Long.valueOf(request.auditTime));
    // Unlike the text fields, this is put directly, so a null updateTime stores an explicit NULL.
    values.put("update_Time", request.updateTime);
    putIfNotNull(values, "thumbnail", request.thumbnail);
    values.put("price", Double.valueOf(request.price));
    putIfNotNull(values, "package_name", request.packageName);
    putIfNotNull(values, "version_name", request.versionName);
    values.put("version_code", Integer.valueOf(request.versionCode));
    putIfNotNull(values, "summary", request.summary);
    putIfNotNull(values, "previews", request.previews);
    return values;
  }

  /**
   * Any non-null value is stored through toString, so a styled CharSequence keeps only its plain
   * text.
   */
  static void putIfNotNull(ContentValues contentValues, String key, Object value) {
    if (value != null)
      contentValues.put(key, value.toString());
  }
}
