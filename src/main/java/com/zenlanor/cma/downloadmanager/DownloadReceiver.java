/*
 * Reacts to system and app broadcasts about downloads. Boot, media mount, a connectivity change
 * with a network available, and the wake-up action each start DownloadService. The open, list and
 * hide actions load the row at the intent's data URI. Depending on the action and the paused
 * extra, they announce the click, resume a paused download or hide a finished one. A
 * DownloadEnvironment is created on first use and reused for notifications and broadcasts.
 */
package com.zenlanor.cma.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zenlanor.cma.clockscreen.helpers.NetworkUtil;

public class DownloadReceiver extends BroadcastReceiver {
    DownloadEnvironment environment = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (environment == null) {
            environment = new SystemDownloadEnvironment(context);
        }

        final String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            startDownloadService(context);

        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            startDownloadService(context);

        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A connectivity change that leaves no usable network does not start the service.
            if (NetworkUtil.isNetworkAvailable(context)) {
                startDownloadService(context);
            }

        } else if (action.equals("com.zenlanor.cma.action.DOWNLOAD_WAKEUP")) {
            startDownloadService(context);

        } else if (action.equals("com..zenlanor.cma.action.DOWNLOAD_OPEN")
                || action.equals("com..zenlanor.cma.action.DOWNLOAD_LIST")
                || action.equals("com..zenlanor.cma.action.DOWNLOAD_HIDE")) {
            Uri contentUri =intent.getData();

            Cursor downloadCursor = context.getContentResolver().query(contentUri, null,
                    null, null, null);
            // With no cursor, or no first row below, the action is dropped without any update.
            if (downloadCursor == null) {
                return;
            }
            try {
                if (!downloadCursor.moveToFirst()) {
                    return;
                }
                // The paused extra defaults to false when the intent lacks it.
                boolean paused = intent.getBooleanExtra("com..zenlanor.cma.extra.PAUSED", false);
                if (action.equals("com..zenlanor.cma.action.DOWNLOAD_OPEN")) {
                    sendNotificationClicked(context, downloadCursor);
                    hideDownload(context, contentUri,downloadCursor);
                } else if (action.equals("com..zenlanor.cma.action.DOWNLOAD_LIST")) {
                    sendNotificationClicked(context, downloadCursor);
                    if (paused) {
                        resumeIfPaused(context, contentUri, downloadCursor);
                    }
                } else if (action.equals("com..zenlanor.cma.action.DOWNLOAD_HIDE")) {
                    if (paused) {
                        resumeIfPaused(context, contentUri, downloadCursor);
                    } else {
                        hideDownload(context, contentUri, downloadCursor);
                    }
                }
            }finally {
                // Runs on every path once the cursor exists, including the early return for an
                // empty result.
                downloadCursor.close();
            }
        }
    }

    /**
     * The notification is cancelled in every case, but only control value 1 is changed to 3; any
     * other control value is left alone.
     */
    private void resumeIfPaused(Context context, Uri uri, Cursor cursor) {
        environment.cancelNotification(ContentUris.parseId(uri));
        if (cursor.getInt(cursor.getColumnIndexOrThrow("control")) == 1) {
            ContentValues values = new ContentValues();
            values.put("control", Integer.valueOf(3));
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    private void hideDownload(Context context, Uri uri, Cursor cursor) {
        environment.cancelNotification(ContentUris.parseId(uri));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        // Only completed downloads with visibility 1 are set to 0; the notification is cancelled
        // either way.
        if (DownloadContract.isStatusCompleted(status) && visibility == 1) {
            ContentValues values = new ContentValues();
            values.put("visibility", Integer.valueOf(0));
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    private void sendNotificationClicked(Context context, Cursor downloadCursor) {
        Intent intent = new Intent("cyou.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        // setPackage limits delivery to receivers in this app, and the row's _id travels in the
        // extra.
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_click_download_id" , downloadCursor.getLong(downloadCursor.getColumnIndexOrThrow(BaseColumns._ID)));
        environment.broadcastIntent(intent);
    }


    /**
     * Static and stateless; starting a service that is already running just delivers another start
     * command to it.
     */
    private static void startDownloadService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }

}
