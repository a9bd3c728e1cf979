package com.zenlanor.cma.downloadmanager;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Runs the downloads: one worker thread per download, doing the HTTP GET into the row's file and
 * writing its progress and final status back through the provider.
 */
public final class DownloadTaskManager {
    private static DownloadTaskManager instance = null;
    /** Network failures retried (status 194) before a download fails with 495. */
    private static final int MAX_RETRIES = 5;
    private final HashMap<Long, Worker> workers = new HashMap<Long, Worker>();

    private DownloadTaskManager() {
    }

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    public synchronized boolean isActive(long downloadId) {
        return workers.containsKey(downloadId);
    }

    /**
     * Answers DownloadManagerImpl.stopDownload, which DownloadStatusHandler asks about a download
     * held here: true once the worker has the server's answer and is writing (shown as progress),
     * false while it still connects (shown as queued). Workers end on their own: when the row or
     * the file is deleted, or the transfer ends.
     */
    public synchronized boolean stop(long downloadId) {
        Worker worker = workers.get(downloadId);
        return worker != null && worker.transferring;
    }

    synchronized void submit(DownloadInfo info) {
        if (workers.containsKey(info.downloadId) || hasEnded(info)) {
            return;
        }
        Worker worker = new Worker(info);
        workers.put(info.downloadId, worker);
        info.environment.startThread(worker);
    }

    /** The row as it is now: the reading that submits may be older than a transfer that ended. */
    private static boolean hasEnded(DownloadInfo info) {
        Cursor cursor = info.context.getContentResolver().query(info.getContentUri(),
                new String[] {"status"}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst()
                    && DownloadContract.isStatusCompleted(cursor.getInt(0));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private synchronized void finished(long downloadId) {
        workers.remove(downloadId);
    }

    private static final class Worker extends Thread {
        private final DownloadInfo info;
        private final DownloadState state;
        volatile boolean transferring;

        Worker(DownloadInfo info) {
            this.info = info;
            this.state = new DownloadState(info);
        }

        @Override
        public void run() {
            ContentValues values = new ContentValues();
            try {
                transfer();
                values.put("status", 200);
            } catch (DownloadException e) {
                values.put("status", e.statusCode);
            } catch (IOException e) {
                // The connection broke: wait for the network, or retry after the backoff of
                // DownloadInfo.computeRestartTime, or give up after MAX_RETRIES.
                if (info.getNetworkType() != 1) {
                    values.put("status", 195);
                } else if (info.numFailed + 1 < MAX_RETRIES) {
                    values.put("status", 194);
                    values.put("numfailed", info.numFailed + 1);
                } else {
                    values.put("status", 495);
                }
            } catch (ServiceShutdownException e) {
                // The file was deleted with its theme: nothing left to report.
                values = null;
            }
            if (values != null) {
                values.put("current_bytes", state.currentBytes);
                values.put("total_bytes", state.totalBytes);
                values.put("lastmod", info.environment.currentTimeMillis());
                update(values);
            }
            if (values != null && DownloadContract.isStatusCompleted(values.getAsInteger("status"))) {
                Intent intent = new Intent("cyou.intent.action.DOWNLOAD_COMPLETE");
                intent.setPackage(info.context.getPackageName());
                intent.putExtra("extra_download_id", info.downloadId);
                info.environment.broadcastIntent(intent);
            }
            getInstance().finished(info.downloadId);
            // Lets the service see this download as no longer active (notifications, restarts).
            info.context.startService(new Intent(info.context, DownloadService.class));
        }

        /**
         * Resumes from the row's current_bytes with a Range request when the file holds exactly
         * those bytes; a download that cannot resume ends with 489.
         */
        private void transfer() throws DownloadException, IOException, ServiceShutdownException {
            File file = new File(state.fileName);
            boolean resume = state.currentBytes > 0;
            if (resume && file.length() != state.currentBytes) {
                throw new DownloadException(489, "partial file lost: " + state.fileName);
            }
            if (!resume) {
                state.totalBytes = -1;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(state.url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (resume) {
                conn.setRequestProperty("Range", "bytes=" + state.currentBytes + "-");
            }
            try {
                int code = conn.getResponseCode();
                if (code != (resume ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
                    throw new DownloadException(resume && code == HttpURLConnection.HTTP_OK ? 489
                            : (code >= 400 && code < 600) ? code : 494, "HTTP " + code);
                }
                long length = conn.getContentLength();
                if (length >= 0) {
                    state.totalBytes = state.currentBytes + length;
                }
                StorageChecker.getInstance().verifyFreeSpace(state.fileName,
                        length >= 0 ? length : 0);
                InputStream in = conn.getInputStream();
                DownloadFileManager out;
                try {
                    out = new DownloadFileManager(file, resume);
                } catch (IOException e) {
                    in.close();
                    throw new DownloadException(492, "cannot write " + state.fileName, e);
                }
                transferring = true;
                ContentValues values = new ContentValues();
                values.put("total_bytes", state.totalBytes);
                update(values);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                    in.close();
                }
                if (state.totalBytes >= 0 && state.currentBytes < state.totalBytes) {
                    // The body ended early: retried (resuming) like a broken connection.
                    throw new IOException("body ended at " + state.currentBytes + " of " + state.totalBytes);
                }
                StorageChecker.verifyFileExists(state.fileName);
                if (state.totalBytes < 0) {
                    state.totalBytes = state.currentBytes;
                }
            } finally {
                conn.disconnect();
            }
        }

        private void copy(InputStream in, DownloadFileManager out)
                throws DownloadException, IOException, ServiceShutdownException {
            byte[] buffer = new byte[4096];
            long lastUpdate = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, count);
                StorageChecker.getInstance().ensureSpaceAvailable(state.fileName, count);
                state.currentBytes += count;
                long now = info.environment.currentTimeMillis();
                if (now - lastUpdate >= 500) {
                    lastUpdate = now;
                    ContentValues values = new ContentValues();
                    values.put("current_bytes", state.currentBytes);
                    // A deleted row ends the download.
                    if (update(values) == 0) {
                        throw new ServiceShutdownException(out);
                    }
                }
            }
        }

        private int update(ContentValues values) {
            return info.context.getContentResolver().update(info.getContentUri(), values, null, null);
        }
    }
}
