/*
 * Wraps a Cursor and reads one named column from its current row. getColumnIndexOrThrow makes an
 * unknown column name throw IllegalArgumentException instead of returning -1.
 */
package com.zenlanor.cma.downloadmanager;

import android.database.Cursor;
import android.text.TextUtils;

public final class CursorReader {
  Cursor cursor;

  public CursorReader(Cursor cursor) {
    this.cursor = cursor;
  }

  final String getColumnString(String columnName) {
    int index = this.cursor.getColumnIndexOrThrow(columnName);
    String str = this.cursor.getString(index);
    // TextUtils.isEmpty is true for both null and "", so callers get null for empty text and for
    // missing text alike.
    return TextUtils.isEmpty(str) ? null : str;
  }

  final Integer getColumnInt(String columnName) {
    int index = this.cursor.getColumnIndexOrThrow(columnName);
    return this.cursor.getInt(index);
  }

  final Long getColumnLong(String columnName) {
    int index = this.cursor.getColumnIndexOrThrow(columnName);
    return this.cursor.getLong(index);
  }
}
