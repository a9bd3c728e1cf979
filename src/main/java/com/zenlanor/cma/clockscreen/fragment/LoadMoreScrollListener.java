/*
 * Loads the next page of online themes when scrolling stops at the last item. onScroll records the
 * last visible index in the fragment, and onScrollStateChanged compares it with the last theme
 * index. If the network is down, it shows a toast. Otherwise, once at least 8 themes are loaded,
 * it starts a ThemeListTask from the fragment's lastTheme.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.AbsListView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.NetworkUtil;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final OnlineThemeFragment owner;

	LoadMoreScrollListener(OnlineThemeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// With no themes, this is -1. An empty list scrolled to idle reports -1 too, so the branch
		// runs, but the size check below stops any load.
		int lastIndex = owner.themes.size() - 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& owner.lastVisibleIndex == lastIndex) {
			if (!NetworkUtil.isNetworkAvailable(owner.context)) {
				Toast.makeText(owner.context,
						owner.getString(R.string.setnetwork), Toast.LENGTH_LONG)
						.show();
			}else {
				// 8 matches the pageSize that ThemeListTask sends, so a list shorter than one page
				// triggers no further load.
				if (owner.themes.size() >= 8) {

					owner.loadTask = new ThemeListTask(owner, owner.loader, owner.lastTheme);
					// Before Honeycomb, execute() is used as-is; from Honeycomb on, the
					// thread-pool executor lets this task run alongside other AsyncTasks.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						owner.loadTask.execute();
					} else {
						owner.loadTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					}

				} 
			}
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	
		// For example, first visible 4 with 6 visible gives index 9.
		owner.lastVisibleIndex = firstVisibleItem + visibleItemCount -1;
	}
}
