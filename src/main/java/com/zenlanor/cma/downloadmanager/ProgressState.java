/*
 * A per-download snapshot of the values DownloadNotifier draws into a progress notification.
 */
package com.zenlanor.cma.downloadmanager;

final class ProgressState {
  long id;
  int icon;
  String title;
  String description;
  long totalBytes;
  long currentBytes;
}
