/*
 * Finishes the held activity on any click, so one instance can serve as the back button of
 * whichever screen registers it.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.app.Activity;
import android.view.View;

/**
 * 处理返回按钮的点击事件
 */
final class BackButtonListener implements View.OnClickListener {
    final Activity activity;

    BackButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
