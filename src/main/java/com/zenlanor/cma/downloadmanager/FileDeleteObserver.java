/*
 * Watches one path for DELETE_SELF and reports each event to DownloadFileManager.onFileDeleted
 * with the owning manager. Events arrive only after startWatching is called, and the event and
 * path arguments are ignored.
 */
package com.zenlanor.cma.downloadmanager;

import android.os.FileObserver;

final class FileDeleteObserver extends FileObserver {
    final DownloadFileManager owner;

    public FileDeleteObserver(DownloadFileManager owner, String path) {
        super(path, FileObserver.DELETE_SELF);
        this.owner = owner;
    }

    @Override
    public final void onEvent(int event, String path) {
        DownloadFileManager.onFileDeleted(this.owner);
    }

}
