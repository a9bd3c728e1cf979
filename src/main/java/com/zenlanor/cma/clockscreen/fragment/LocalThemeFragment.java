/*
 * Shows the locally available lock-screen themes in a grid and keeps that grid current. onCreate
 * starts LoadLocalThemeTask to fill themes and registers with LockApplication for addTheme and
 * updateThemeState callbacks. It also watches the theme-package system setting through
 * ThemePackageObserver, which calls selectTheme. The themes list is shared by the adapter, the
 * task and the click listener, and each change to it is followed by an adapter refresh. onDestroy
 * cancels the task and undoes both registrations.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.ThemeChangeListener;
import com.zenlanor.cma.clockscreen.adapter.LocalThemeAdapter;
import com.zenlanor.cma.clockscreen.helpers.ThemeComparator;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

import java.util.Collections;

@SuppressLint("NewApi")
public final class LocalThemeFragment extends Fragment implements ThemeChangeListener {
	private GridView gridView;

	LocalThemeAdapter adapter;
	Context context;
	ThemeComparator comparator;
	/**
	 * Created with the fragment so the adapter can be handed a list in onCreate before any theme
	 * has loaded.
	 */
	ModelList<ThemeInfo> themes = new ModelList<ThemeInfo>();
	private LoadLocalThemeTask loadTask;
	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment, and onChange
	 * is delivered there.
	 */
	private ContentObserver themeObserver = new ThemePackageObserver(this,
			new Handler());

 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		adapter = new LocalThemeAdapter(context);
		adapter.setData(themes);
		// The task starts before comparator is assigned below. This works because onPostExecute
		// runs later on the main thread, only after onCreate has returned.
		loadTask = new LoadLocalThemeTask(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			loadTask.execute();
		}
		LockApplication.addListener(this);
		comparator = new ThemeComparator();
		// 监听主题设置的变化
		context.getContentResolver()
				.registerContentObserver(
						Settings.System
								.getUriFor("com.zenlanor.cma.clocker.settings.THEME_PACKAGE"),
						false, themeObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_theme, null);
        gridView = (GridView) v.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new LocalItemClickListener(this));
        gridView.setAdapter(adapter);
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling means onPostExecute will not run, so a late load cannot fill the adapter of a
		// destroyed fragment.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			Log.e("mLoadLocalThemeTask", "ondestory cancle");
		}
		context.getContentResolver().unregisterContentObserver(themeObserver);
		LockApplication.removeListener(this);
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	 
	/**
	 * 这里设置对应主题
	 *
	 * @param packageName
	 */
	public void selectTheme(String packageName) {
		// Enables only the theme whose package matches and disables every other one; a null or
		// unknown packageName leaves all of them disabled.
		for (ThemeInfo theme : themes) {
			if (theme.getPackageName().equals(packageName)) {
				theme.setEnabled(true);
			} else {
				theme.setEnabled(false);
			}
		}
		adapter.setData(themes);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void addTheme(ThemeInfo info) {
		if (info != null) {
			boolean isExist = false;
			// Package name is the identity key, so a theme already listed is not added a second
			// time.
			for (ThemeInfo theme : themes) {
				if (theme.getPackageName().equals(info.getPackageName())) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				info.setSelected(true);
				themes.add(info);
				Collections.sort(themes, comparator);
				adapter.setData(themes);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void updateThemeState(ThemeInfo info, boolean isDelete) {
		// Drops the listed theme with the same package, if any. On delete, the rightslide default
		// is then enabled, the same fallback that LoadLocalThemeTask uses.
		ThemeInfo find = null;
		for (ThemeInfo theme : themes) {
			if (theme.getPackageName().equals(info.getPackageName())) {
				find = theme;
				break;
			}
		}
		if (find != null) {
			themes.remove(find);
		}
		// 启用默认主题
		if (isDelete) {
			for (ThemeInfo theme : themes) {
				if (theme.getPackageName().equals("com.zenlanor.cma.clocker.theme.rightslide")) {
					theme.setEnabled(true);
					break;
				}
			}
			adapter.setData(themes);
			adapter.notifyDataSetChanged();
			return;
		}

		adapter.setData(themes);
		adapter.notifyDataSetChanged();
	}
}
