package com.zenlanor.cma.downloadmanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The file one download worker writes, opened at its resume point. It is watched while open, so
 * that deleting it (a theme removed while it downloads) stops the worker.
 */
final class DownloadFileManager {
    private final File file;
    private final FileOutputStream out;
    private final FileDeleteObserver observer;
    private volatile boolean deleted;

    DownloadFileManager(File file, boolean append) throws IOException {
        this.file = file;
        this.out = new FileOutputStream(file, append);
        this.observer = new FileDeleteObserver(this, file.getPath());
        this.observer.startWatching();
    }

    static void onFileDeleted(DownloadFileManager owner) {
        owner.deleted = true;
    }

    /**
     * Throws ServiceShutdownException once the file is gone; the worker then ends without touching
     * the download row.
     */
    void write(byte[] buffer, int count) throws IOException, ServiceShutdownException {
        if (deleted || !file.exists()) {
            throw new ServiceShutdownException(this);
        }
        out.write(buffer, 0, count);
    }

    void close() {
        observer.stopWatching();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
