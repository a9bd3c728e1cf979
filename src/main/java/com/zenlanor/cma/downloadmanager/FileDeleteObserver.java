package com.zenlanor.cma.downloadmanager;

import android.os.FileObserver;

final class FileDeleteObserver extends FileObserver {
    final DownloadFileManager owner;

    public FileDeleteObserver(DownloadFileManager owner, String path) {
        // 1024 is FileObserver.DELETE_SELF
        super(path, 1024);
        this.owner = owner;
    }

    /**
     * The event code is not checked. Every callback is passed to the owner as a deletion of the
     * watched path.
     */
    @Override
    public final void onEvent(int event, String path) {
        String msg = "file delete onEvent, path = " + path + ", event = " + event;
        DownloadFileManager.onFileDeleted(this.owner);
    }

}
