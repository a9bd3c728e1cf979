/*
 * Holds filter and sort settings for a download query, plus helpers that join clauses and write
 * status comparisons.
 */
package com.zenlanor.cma.downloadmanager;

public final class DownloadQuery {
  long[] ids = null;
  Integer status = null;
  String fileName = null;
  String downloadUrl = null;
  String sortColumn = "lastmod";
  int sortDirection = 2;

  static String join(String separator, Iterable<String> iterable) {
    StringBuilder builder = new StringBuilder();
    boolean first = true;
    for (String string : iterable) {
      if (first)
        first = false;
      else
        builder.append(separator);
      builder.append(string);
    }
    // Separators go only between items, so [a, b] joined with " AND " gives "a AND b", and an
    // empty iterable gives "".
    return builder.toString();
  }

  static String statusClause(String operator, int value) {
    // The value is quoted as text, so ("=", 200) gives status='200'.
    return "status" + operator + "'" + value + "'";
  }
}
