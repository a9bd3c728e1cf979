/*
 * A process-wide singleton that checks for missing files and low space on external storage.
 * ensureSpaceAvailable adds each write's size to a running counter. Once that counter reaches 1
 * MB, it calls verifyFreeSpace, which resets the counter, requires the path to lie under the
 * external storage directory, and then checks the mount state and free blocks. Failures are thrown
 * as DownloadException status codes.
 */
package com.zenlanor.cma.downloadmanager;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

 final class StorageChecker {
    /**
     * Created lazily in getInstance, which is synchronized on the class.
     */
    private static StorageChecker instance = null;
    private int pendingBytes;
    private final File externalDir;

    private StorageChecker() {
        this.pendingBytes = 0;
        this.externalDir = Environment.getExternalStorageDirectory();
    }

    static synchronized StorageChecker getInstance() {
        if (instance == null) {
            instance = new StorageChecker();
        }

        return instance;
    }

    // Only checks the free space once at least 1 MB has been written since the last check.
    final void ensureSpaceAvailable(String path, long dataSize) throws DownloadException {
        // Writes of 614400 and then 512000 bytes reach 1126400, which triggers a check. That check
        // tests room for only the last 512000 bytes, not the whole sum.
        if (addPendingBytes(dataSize) >= 1048576) {
            verifyFreeSpace(path, dataSize);
        }
    }

    /**
     * Only checks that the file exists. A null path throws IllegalArgumentException, and a missing
     * file throws status 485.
     */
    static void verifyFileExists(String path) throws DownloadException {
        if (path == null) {
            throw new IllegalArgumentException("path1 can't be null");
        }

        if (!new File(path).exists()) {
            throw new DownloadException(485, "file is not existed, path : " + path);
        }

    }

    final void verifyFreeSpace(String path, long dataSize) throws DownloadException {
        // The counter is reset before validating, so even a failed check starts the 1 MB window
        // over.
        resetPendingBytes();

        File rootDir = null;
        if (path == null) {
            throw new IllegalArgumentException("path can't be null");
        }

        // The path is matched as a string prefix of the external directory path, and any other
        // path is rejected with status 486.
        if (path.startsWith(this.externalDir.getPath())) {
            rootDir = this.externalDir;
        }

        if (rootDir == null) {
            throw new DownloadException(486, "file is not id sdcard, path : " + path);
        }

        checkFreeSpace(rootDir, dataSize);
    }

    private synchronized void checkFreeSpace(File rootDir, long dataSize) throws DownloadException {
        // A size of zero skips both the mount check and the space check.
        if (dataSize == 0L) {
            return;
        }

        String state = Environment.getExternalStorageState();
        // Any state other than Environment.MEDIA_MOUNTED fails with 199.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            throw new DownloadException(199, "external media not mounted");
        }

        StatFs stat = new StatFs(rootDir.getPath());
        // Four blocks are held back from the free count. For example, 104 free blocks of 4096
        // bytes allow 100*4096 = 409600 bytes.
        long availableBlocks = stat.getAvailableBlocks() - 4L;
        long availableBytes =  availableBlocks * stat.getBlockSize();
        if (availableBytes < dataSize) {
            throw new DownloadException(198, "not enough free space in the filesystem rooted at: " + rootDir
                    + " and unable to free any more");
        }

    }

    private synchronized int addPendingBytes(long dataSize) {
        this.pendingBytes = (int) (this.pendingBytes + dataSize);
        return this.pendingBytes;
    }

    private synchronized void resetPendingBytes() {
        this.pendingBytes = 0;
    }
}
