/*
 * Fetches one page of online themes and shows it in OnlineThemeFragment. As an AsyncTask,
 * onPreExecute resets the fragment's views and sets load state 1 on the UI thread. createRequest
 * and createParser then supply the GET request and the JSON parser to the base class.
 * onPostExecute sets load state 2 and either reports the inherited exception or passes the parsed
 * list to showThemes. The fragment is held only weakly, and the UI callbacks skip all work once it
 * is gone.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.view.View;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.ApiClient;
import com.zenlanor.cma.clockscreen.AppVersion;
import com.zenlanor.cma.clockscreen.helpers.ToastUtils;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.parser.json.JsonItemParser;
import com.zenlanor.cma.clockscreen.parser.json.ListParser;
import com.zenlanor.cma.clockscreen.parser.json.ThemeInfoParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

final class ThemeListTask extends HttpLoadTask {
	private ThemeInfo lastTheme;
	/**
	 * A weak reference, so a running request does not keep the fragment alive; each use checks
	 * get() first.
	 */
	private WeakReference<OnlineThemeFragment> fragmentRef;

	@Override
	protected final void onPostExecute(Object result) {
		// The parser from createParser produces a ModelList of ThemeInfo, which this cast relies
		// on.
		ModelList<ThemeInfo> themes = (ModelList<ThemeInfo>) result;
		 
		if (fragmentRef != null && fragmentRef.get() != null) {
			// Load state 2 is set before the error check, so it is recorded on both outcomes.
			fragmentRef.get().setLoadState(2);
			if (exception != null) {
				ToastUtils.showToastText(fragmentRef.get().getActivity(),
						"request exception", Toast.LENGTH_SHORT);
				fragmentRef.get().showError(exception);
			} else {
				fragmentRef.get().showThemes(themes);
			}
		}
	}

	/**
	 * Private; only reached through the public constructor, which then fills in the fragment and
	 * last theme.
	 */
	private ThemeListTask(ApiClient loader) {
		super(loader);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (fragmentRef != null && fragmentRef.get() != null) {
			// Hides the error views and shows the grid and load-more footer before the request
			// starts.
			fragmentRef.get().networkErrorView.setVisibility(View.GONE);
			fragmentRef.get().gridView.setVisibility(View.VISIBLE);
			fragmentRef.get().loadMoreView.setVisibility(View.VISIBLE);
			fragmentRef.get().errorText.setVisibility(View.GONE);
			fragmentRef.get().setLoadState(1);
		}
	}

	public ThemeListTask(OnlineThemeFragment fragment, ApiClient loader, ThemeInfo theme) {
		this(loader);
		fragmentRef = new WeakReference<OnlineThemeFragment>(fragment);
		lastTheme = theme;
	}

	@Override
	public final HttpRequestBase createRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// With a null lastTheme, themeId and auditTime are left out. LoadMoreScrollListener passes
		// owner.lastTheme here.
		if (lastTheme != null) {
			// The last loaded theme's id and audit time are sent so the server can continue after
			// it.
			params.add(new BasicNameValuePair("themeId", ""
					+ lastTheme.getItemId()));
			params.add(new BasicNameValuePair("auditTime", ""
					+ lastTheme.getAuditTime()));
		}
		// A page holds 8 items, which matches the threshold in LoadMoreScrollListener.
		params.add(new BasicNameValuePair("pageSize", "8"));
		params.add(new BasicNameValuePair("language", Locale.getDefault()
				.getLanguage()));
		params.add(new BasicNameValuePair("country", Locale.getDefault()
				.getCountry()));
		params.add(new BasicNameValuePair("version", AppVersion
				.getVersionName(fragmentRef.get().getActivity())));
		return ApiClient
				.buildGetRequest("http://api.themes.example/client/lockscreentheme/lastest.do", params);
	}

	@Override
	public final JsonItemParser<ModelList<ThemeInfo>> createParser() {
		// Reads the list under the JSON key "themes" and parses each element with ThemeInfoParser.
		return new ListParser<ThemeInfo>(new ThemeInfoParser(),
				"themes");
	}
}
