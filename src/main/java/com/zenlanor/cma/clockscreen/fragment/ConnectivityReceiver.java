/*
 * Restarts the first online theme load when the device reports a connectivity change, reading and
 * writing the OnlineThemeFragment's fields directly.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.zenlanor.cma.clockscreen.helpers.NetworkUtil;

final class ConnectivityReceiver extends





BroadcastReceiver {

	final OnlineThemeFragment fragment;

	ConnectivityReceiver(OnlineThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Acts only on a connectivity broadcast while the network is up, no page has arrived yet
		// (lastTheme is null) and loadState is not 1. These are the same guards that refresh and
		// onCreateView use.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
				&& NetworkUtil.isNetworkAvailable(fragment.context)
				&& fragment.lastTheme == null && fragment.loadState != 1) {
			if (NetworkUtil.isNetworkAvailable(fragment.context)) {
				fragment.loadTask = new ThemeListTask(fragment, fragment.loader, fragment.lastTheme);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// From Honeycomb on, the thread pool executor runs the task in parallel
					// instead of queuing it behind other AsyncTasks.
					fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					fragment.loadTask.execute();
				}
			} else {
				fragment.networkErrorView.setVisibility(View.VISIBLE);
				fragment.gridView.setVisibility(View.GONE);
				fragment.loadMoreView.setVisibility(View.GONE);
				fragment.errorText.setVisibility(View.GONE);
			}

		}
	}

}
