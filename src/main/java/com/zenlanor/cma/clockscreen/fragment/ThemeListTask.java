package com.zenlanor.cma.clockscreen.fragment;

import android.view.View;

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

/**
 * Loads one page of themes and reports to the fragment through a weak reference, so callbacks stop
 * once the fragment is collected.
 */
final class ThemeListTask extends HttpLoadTask {
	private ThemeInfo themeFilter;
	private WeakReference<OnlineThemeFragment> themeDetailRef;

	@Override
	protected final void onPostExecute(Object theme) {
		ModelList<ThemeInfo> result = (ModelList<ThemeInfo>) theme;
		 
		if (themeDetailRef != null && themeDetailRef.get() != null) {
			// Load state 2 is set on both success and error; onPreExecute sets 1 before the
			// request.
			themeDetailRef.get().setLoadState(2);
			if (exception != null) {
				ToastUtils.showToastText(themeDetailRef.get().getActivity(),
						"request exception", 0);
				themeDetailRef.get().showError(exception);
			} else {
				themeDetailRef.get().showThemes(result);
			}
		}
	}

	private ThemeListTask(ApiClient loader) {
		super(loader);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// If the fragment is gone, no view is touched.
		if (themeDetailRef != null && themeDetailRef.get() != null) {
			themeDetailRef.get().networkErrorView.setVisibility(View.GONE);
			themeDetailRef.get().gridView.setVisibility(View.VISIBLE);
			themeDetailRef.get().loadMoreView.setVisibility(View.VISIBLE);
			themeDetailRef.get().errorText.setVisibility(View.GONE);
			themeDetailRef.get().setLoadState(1);
		}
	}

	public ThemeListTask(OnlineThemeFragment listener, ApiClient loader, ThemeInfo theme) {
		this(loader);
		themeDetailRef = new WeakReference<OnlineThemeFragment>(listener);
		themeFilter = theme;
	}

	@Override
	public final HttpRequestBase createRequest() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// With a null filter, themeId and auditTime are left out. LoadMoreScrollListener passes
		// owner.lastTheme here.
		if (themeFilter != null) {
			params.add(new BasicNameValuePair("themeId", ""
					+ themeFilter.getItemId()));
			params.add(new BasicNameValuePair("auditTime", ""
					+ themeFilter.getAuditTime()));
		}
		// Keep this equal to the size check of 8 in LoadMoreScrollListener, or loading more can
		// stop early.
		params.add(new BasicNameValuePair("pageSize", "8"));
		// Language and country come from the default locale at the moment the request is built.
		params.add(new BasicNameValuePair("language", Locale.getDefault()
				.getLanguage()));
		params.add(new BasicNameValuePair("country", Locale.getDefault()
				.getCountry()));
		params.add(new BasicNameValuePair("version", AppVersion
				.getVersionName(themeDetailRef.get().getActivity())));
		return ApiClient
				.buildGetRequest("http://api.themes.example/client/lockscreentheme/lastest.do", params);
	}

	/**
	 * Reads the list stored under the key "themes", parsing each entry with ThemeInfoParser.
	 */
	@Override
	public final JsonItemParser<ModelList<ThemeInfo>> createParser() {
		return new ListParser<ThemeInfo>(new ThemeInfoParser(),
				"themes");
	}
}
