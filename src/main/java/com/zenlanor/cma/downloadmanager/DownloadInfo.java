/*
 * Holds one download row's fields in memory and decides whether that download should be handed to
 * DownloadTaskManager now. startIfReady combines the task manager's active set, the paused bit of
 * control, the status code, a backoff deadline from computeRestartTime and the network check from
 * getNetworkType. When the download is ready, it writes status 192 through the content provider
 * before submitting. The environment supplies network info and the context supplies the content
 * resolver.
 */
package com.zenlanor.cma.downloadmanager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.util.Random;

public final class DownloadInfo {
	public int allowedNetworkTypes;
    public int control;
    Context context;
    public long currentBytes;
    public long downloadId;
    public String downloadUrl;
    DownloadEnvironment environment;
    public String fileName;
    public int fuzz;
    public String versionName;
    public int numFailed;
    public long lastModified;
    public String packageName;
    public String description;
    public String title;
    public long totalBytes;
    public int status;
    public int visibility;
    public String summary;
    public String previews;
    public String author;
    public String category;
    public String tag;
    public String updateTime;
    public int downloads;
    public String thumbnail;
    public double price;
    public long recommendTime;
    public long auditTime;
    public int versionCode;
    
    public int 		logo;
    public int	 	smallLogo;
    

    DownloadInfo(Context context, DownloadEnvironment env) {
        this.context = context;
        this.environment = env;
        // A random spread of 0 to 500 inclusive, fixed for this instance and added to the 1000 ms
        // base retry delay, so retries of different downloads do not all line up.
        this.fuzz = new Random(SystemClock.uptimeMillis()).nextInt(501);
    }

    /**
     * Returns now when nothing has failed; otherwise lastModified plus (1000 + fuzz) * 10 *
     * 2^(numFailed - 1), because shift binds looser than subtraction. Example: fuzz 200 and
     * numFailed 3 give 1200 * 10 * 4 = 48000 ms after lastModified.
     */
    public final long computeRestartTime(long now) {
        return this.numFailed == 0 ? now : (1000 + fuzz) * 10 * (1 << this.numFailed - 1)
                + this.lastModified;
    }

    // 1 = usable network, 2 = no active network, 6 = network type not allowed
    public final int getNetworkType() {
        NetworkInfo activeNetInfo = this.environment.getActiveNetworkInfo();
        int netType = 2;
        if (activeNetInfo != null) {
            // Mobile maps to 1, Wi-Fi keeps the initial 2, and any other type becomes 0; the
            // result is then tested as a bit against allowedNetworkTypes.
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = 1;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    break;
                default:
                    netType = 0;
                    break;
            }
            // -1 allows every type. Example: Wi-Fi (2) with allowedNetworkTypes 1 gives 2 & 1 = 0,
            // so the result is 6; a type mapped to 0 is rejected unless all types are allowed.
            boolean isAllAllowed = this.allowedNetworkTypes == -1;
            if (!isAllAllowed && (netType & this.allowedNetworkTypes) == 0) {
                netType = 6;
            } else {
                netType = 1;
            }
        }
        return netType;
    }

    final void startIfReady(long now) {
        boolean ready;
        // A download the task manager already reports as active is not started a second time.
        if (!DownloadTaskManager.getInstance().isActive(this.downloadId)) {
            if ((this.control & 1) != 0) {
                Log.i("MopoDownloadManager", "Download is paused then no need to start");
                ready = false;
            } else {
            	Log.i("MopoDownloadManager", "isReadyToStart mStatus = "+ status);
            	
                switch (this.status) {
                    case 0:
                    case 190:
                    case 192:
                        ready = true;
                        break;
                    case 194:
                    	 Log.d("tester2", "retry in isReadyToStart ");
                         // Status 194 waits until the backoff deadline has passed; with numFailed
                         // 0 the deadline equals now, so it starts at once.
                         if (computeRestartTime(now) > now){
                        	 ready = false;
                         } else {
                        	 ready = true;
                         }
                        break;
                    case 195:
                    case 196:
                        if (getNetworkType() == 1){
                        	 ready = true;
                        } else {
                        	 ready = false;
                        }
                        break;
                    case 199:
                        // Status 199 becomes ready only once external storage is mounted.
                        ready = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                        break;
                    default:
                        ready = false;
                        break;
                }
            }
        } else {
            ready = false;
        }
        if (ready) {
            // Persisted before submit so the stored row shows it as running; skipped when the
            // status is already 192, which avoids a redundant provider update.
            if (status != 192) {
                status = 192;
                Log.d("tester test", "changed to running");
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", Integer.valueOf(status));
                context.getContentResolver().update(getContentUri(), contentValues, null, null);
            }

            DownloadTaskManager.getInstance().submit(this);
        }
    }
    
    public final Uri getContentUri(){
        return ContentUris.withAppendedId(DownloadContract.contentUri, downloadId);
    }
}
