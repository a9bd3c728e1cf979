/*
 * Creates and upgrades the SQLite database behind the download provider, which holds a single
 * table. Its column names match every key that DownloadRequestBuilder.toContentValues writes.
 */
package com.zenlanor.cma.downloadmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadDatabaseHelper extends SQLiteOpenHelper {
  final DownloadProvider provider;

  public DownloadDatabaseHelper(DownloadProvider provider, Context context) {
    // The schema version is 1, and raising it makes onUpgrade run on databases that already exist.
    super(context, DownloadProvider.databaseName, null, 1);
    this.provider = provider;
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // The table is named after DownloadProvider.authority rather than the database name. With
    // AUTOINCREMENT on _id, SQLite never reuses the ids of deleted rows.
    db.execSQL("CREATE TABLE " + DownloadProvider.authority + "("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "downloadurl TEXT, filename TEXT, visibility INTEGER, control INTEGER, status INTEGER, numfailed INTEGER, allowed_network_types INTEGER, lastmod BIGINT, total_bytes INTEGER, current_bytes INTEGER, "
        + "logo INTEGER, small_logo INTEGER, title TEXT, " + "author TEXT, "
        + "category TEXT, " + "tag TEXT, " + "downloads INTEGER, " + "recommend_time INTEGER, "
        + "audit_time INTEGER, " + "update_Time TEXT, " + "thumbnail TEXT, " + "price DOUBLE, "
        + "package_name TEXT, " + "version_name TEXT, " + "version_code INTEGER, "
        + "previews TEXT, " + "summary TEXT, " + "description TEXT);");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
    // An upgrade drops the table and recreates it empty, so all stored download rows are lost
    // whatever oldV and newV are.
    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DownloadProvider.authority);
    onCreate(sqLiteDatabase);
  }
}
