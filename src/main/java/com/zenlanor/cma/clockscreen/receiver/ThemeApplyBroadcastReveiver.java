/*
 * On the theme-installed action, reads the packagename extra and starts a ThemeInstallTask for
 * that package with a null second argument; other actions are ignored.
 */
package com.zenlanor.cma.clockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.cma.clockscreen.util.ThemeInstallTask;

public class ThemeApplyBroadcastReveiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zenlanor.cma.clocker.action.THEME_INSTALLED".equals(intent.getAction())) {
            String packageName = intent.getStringExtra("packagename");
            ThemeInstallTask task = new ThemeInstallTask(context, null, packageName);
            task.start();
        }
    }
}
