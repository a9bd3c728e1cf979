/*
 * Carries one mapped status and message resource id from handleStatus to dispatchStatus; both
 * start at -1.
 */
package com.zenlanor.cma.clockscreen.download;

final class StatusEvent {
  final DownloadStatusHandler handler;

  int status;

  int message;

  public StatusEvent(DownloadStatusHandler handler) {
    this.handler = handler;
    status = -1;
    message = -1;
  }

}
