/*
 * Shows themes fetched from the server in a grid, one page at a time. The first page is requested
 * from onCreateView, refresh or ConnectivityReceiver, each only while lastTheme is null and
 * loadState is not 1, by running ThemeListTask with the shared ApiClient and lastTheme. A
 * LoadMoreScrollListener is also attached to the grid. showThemes appends a page and moves
 * lastTheme to its last item; showError swaps the grid for a message chosen by exception type.
 * addTheme and updateThemeState, registered through LockApplication, set or clear the selected
 * flag on listed themes. onDestroy cancels the task and unregisters the listener and the
 * connectivity receiver.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.ApiClient;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.ThemeChangeListener;
import com.zenlanor.cma.clockscreen.adapter.OnlineThemeAdapter;
import com.zenlanor.cma.clockscreen.helpers.NetworkUtil;
import com.zenlanor.cma.clockscreen.helpers.ToastUtils;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.clockscreen.util.PrefUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressLint("NewApi")
public final class OnlineThemeFragment extends Fragment implements
		ThemeChangeListener, Refreshable {

	private OnlineThemeAdapter adapter;
	GridView gridView;
	Context context;

	/**
	 * The no-network view, the error text and the load-more footer each take the grid's place in
	 * different states; every state change sets all of their visibilities together.
	 */
	ViewGroup networkErrorView;
	TextView errorText;
	RelativeLayout loadMoreView;

	int lastVisibleIndex;
	/**
	 * A value of 1 blocks a new first-page request in onCreateView, refresh and
	 * ConnectivityReceiver; it is written through setLoadState.
	 */
	int loadState = 0;

	ApiClient loader;
	ModelList<ThemeInfo> themes = new ModelList<ThemeInfo>();
	ThemeListTask loadTask;
	/**
	 * Last item of the most recent non-empty page; it stays null until one arrives, which is what
	 * allows a first-page request, and it is passed to ThemeListTask.
	 */
	ThemeInfo lastTheme = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy, both times on getActivity(), so the
	 * two calls must stay paired.
	 */
	BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		adapter = new OnlineThemeAdapter(context);
		adapter.setData(themes);
		loader = new ApiClient();
		LockApplication.addListener(this);
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.online_theme, null);
		gridView = (GridView) v.findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		networkErrorView = (ViewGroup) v
				.findViewById(R.id.livewallpaper_network_no);
		errorText = (TextView) v.findViewById(R.id.server_exception);
		loadMoreView = (RelativeLayout) v.findViewById(R.id.loadMore);
		gridView.setOnItemClickListener(new OnlineItemClickListener(this));
		gridView.setOnScrollListener(new LoadMoreScrollListener(this));
		// Only the first load starts here; a view recreated after themes arrived, or while the
		// first page loads, keeps the existing list.
		if (lastTheme == null && loadState != 1) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				loadTask = new ThemeListTask(this, loader, lastTheme);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					loadTask.execute();
				}
			} else {
				// With no network, only the no-network view shows; the receiver registered in
				// onCreate retries the load when connectivity returns.
				networkErrorView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				loadMoreView.setVisibility(View.GONE);
			}
		}
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void showError(Exception error) {
		gridView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		// Checks go from specific to general: UnknownHostException and ConnectTimeoutException are
		// both IOExceptions, so they must be tested before the IOException branch or they would
		// get the generic network message.
		if (error instanceof UnknownHostException) {
			this.errorText.setText(R.string.cannot_connect_server);
		} else if (error instanceof ConnectTimeoutException) {
			this.errorText.setText(R.string.timeout_request);
		} else if (error instanceof TimeoutException) {
			this.errorText.setText(R.string.timeout_request);
		} else if (error instanceof IOException) {
			this.errorText.setText(R.string.network_exception);
		} else {
			this.errorText.setText(R.string.request_exception);
		}
	}

	public void showThemes(ModelList<ThemeInfo> themes) {
		networkErrorView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		loadMoreView.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		// A null or empty page leaves the list and lastTheme untouched and only shows a No Data
		// toast, though the grid has already been made visible above.
		if (themes != null && themes.size() != 0) {
			if (this.lastTheme == null) { // the first page holds the newest themes: now seen
				PrefUtil.putBoolean(context, "save_key_have_new_theme", false);
				// themes.get(0) cannot fail here because the check above guarantees at least one
				// item.
				PrefUtil.putLong(context, "save_key_last_theme_audit_time", themes.get(0).getAuditTime());
			}
			// After a 20-item page, lastTheme is item 20 of that page; being non-null now, it
			// stops the first-page guards from starting another load.
			this.lastTheme = themes.get(themes.size() - 1);
			for (ThemeInfo themeInfo : themes) {
				boolean isExist = false;
				try {
					// A storage error counts as not installed, and the exception is dropped so
					// that one unmounted card does not stop the page.
					isExist = LockApplication.getStoragePolicy()
							.isThemeInstalled(themeInfo.getPackageName());
				} catch (SdCardNotMountedException e) {
				}
				if (isExist == true) {
					themeInfo.setSelected(true);
				}
				ThemeInfo.copy(themeInfo).setSelected(isExist);
				// Items are appended, so the list grows page by page in arrival order.
				this.themes.add(themeInfo);
			}
			adapter.notifyDataSetInvalidated();
			adapter.setData(this.themes);
			adapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToastText(context, "No Data", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		LockApplication.removeListener(this);
		getActivity().unregisterReceiver(connectivityReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The only setter for loadState; a value of 1 stops the first-page loads guarded in this class
	 * and in ConnectivityReceiver.
	 */
	public void setLoadState(int state) {
		this.loadState = state;
	}

	@Override
	public void refresh() {
		// Same guard and no-network fallback as onCreateView, so a refresh after the first page
		// has arrived does nothing.
		if (lastTheme == null && loadState != 1) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				loadTask = new ThemeListTask(this, loader, lastTheme);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					loadTask.execute();
				}
			} else {
				networkErrorView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				loadMoreView.setVisibility(View.GONE);
				errorText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets selected on every listed theme with this package; a theme missing from the online list
	 * is not added.
	 */
	@Override
	public void addTheme(ThemeInfo theme) {
		String packageName = theme.getPackageName();
		for (ThemeInfo listed : themes) {
			if (listed.getPackageName().equals(packageName)) {
				listed.setSelected(true);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateThemeState(ThemeInfo info, boolean isDelete) {
		// Clears selected on matching listed themes whether or not isDelete is set; those themes
		// stay in the online list.
		for (ThemeInfo listed : themes) {
			if (info.getPackageName().equals(listed.getPackageName())) {
				listed.setSelected(false);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
