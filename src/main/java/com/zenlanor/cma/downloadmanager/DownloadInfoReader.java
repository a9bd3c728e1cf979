/*
 * Copies the columns of the cursor's current row into a DownloadInfo, either a new one built with
 * the given context and environment or an existing one refreshed in place. Every column is looked
 * up by name with getColumnIndexOrThrow, so a projection lacking any listed column throws
 * IllegalArgumentException. Empty strings come back as null.
 */
package com.zenlanor.cma.downloadmanager;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

public final class DownloadInfoReader {
    private Cursor cursor;
    public DownloadInfoReader(Cursor cursor) {
        this.cursor = cursor;
    }

    public final DownloadInfo createDownloadInfo(Context context, DownloadEnvironment environment) {
        DownloadInfo info = new DownloadInfo(context, environment);
        // The cursor must already be positioned on a row; this reader never moves it.
        fillDownloadInfo(info);
        return info;
    }

    public final void fillDownloadInfo(DownloadInfo downloadInfo) {
        downloadInfo.downloadId = getLongColumn(BaseColumns._ID);
        downloadInfo.downloadUrl = getStringColumn("downloadurl");
        downloadInfo.fileName = getStringColumn("filename");
        downloadInfo.logo = getIntColumn("logo");
        downloadInfo.smallLogo = getIntColumn("small_logo");

        downloadInfo.visibility = getIntColumn("visibility");
        downloadInfo.status = getIntColumn("status");
        downloadInfo.numFailed = getIntColumn("numfailed");
        downloadInfo.totalBytes = getLongColumn("total_bytes");
        downloadInfo.lastModified = getLongColumn("lastmod");
        downloadInfo.currentBytes = getLongColumn("current_bytes");
        downloadInfo.allowedNetworkTypes = getIntColumn("allowed_network_types");

        downloadInfo.title = getStringColumn("title");
        downloadInfo.description = getStringColumn("description");
        downloadInfo.summary = getStringColumn("summary");
        downloadInfo.author = getStringColumn("author");
        downloadInfo.category = getStringColumn("category");
        downloadInfo.tag = getStringColumn("tag");
        downloadInfo.downloads = getIntColumn("downloads");
        downloadInfo.recommendTime = getLongColumn("recommend_time");
        downloadInfo.auditTime = getLongColumn("audit_time");
        downloadInfo.updateTime = getStringColumn("update_Time");
        downloadInfo.thumbnail = getStringColumn("thumbnail");
        // Price is read as a double inline, because the helpers below cover only String, int and
        // long.
        int index = this.cursor.getColumnIndexOrThrow("price");
        downloadInfo.price = this.cursor.getDouble(index);
        downloadInfo.packageName = getStringColumn("package_name");
        downloadInfo.versionName = getStringColumn("version_name");
        downloadInfo.versionCode = getIntColumn("version_code");
        downloadInfo.previews = getStringColumn("previews");
        
        // control is read under this reader's monitor, so the read is serialized with any other
        // code that synchronizes on the same reader object.
        synchronized (this) {
            downloadInfo.control = getIntColumn("control");
        }
    }

    private String getStringColumn(String column) {int index = this.cursor.getColumnIndexOrThrow(column);
        String retStr = this.cursor.getString(index);
        // Both null and "" map to null, so callers only need a null check.
        return TextUtils.isEmpty(retStr) ? null : retStr;

    }

    /**
     * The boxed Integer is unboxed when it is assigned to the int fields of DownloadInfo.
     */
    private Integer getIntColumn(String column) {
        int index = this.cursor.getColumnIndexOrThrow(column);
        return Integer.valueOf(this.cursor.getInt(index));
    }

    /**
     * Follows the same pattern for long columns such as the id, byte counts and timestamps.
     */
    private Long getLongColumn(String column) {
        int index = this.cursor.getColumnIndexOrThrow(column);
        return Long.valueOf(this.cursor.getLong(index));

 
    }
}
