/*
 * Main-thread handler given to ApplyLockerThread by ThemeDetailActivity.applyTheme. A message
 * whose what is 1 calls applyDownloadedTheme on the activity, and any other code is ignored.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主题应用完成后回调详情页面
 */
final class ThemeHandler extends Handler {
  
    /**
     * Weak, so a pending message does not keep a finished activity alive; if the activity has been
     * collected, the message is dropped.
     */
    WeakReference<ThemeDetailActivity> activityRef;

    public ThemeHandler(ThemeDetailActivity themeDetailActivity) {
        activityRef = new WeakReference<ThemeDetailActivity>(themeDetailActivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (this.activityRef != null && this.activityRef.get() != null) {
                this.activityRef.get().applyDownloadedTheme();
            }
            break;
        default:
            break;
        }
    }
}
