/*
 * An IntentService, so onHandleIntent runs on a worker thread, one intent at a time. It records
 * the request time first, then asks the server for a single theme and compares that theme's audit
 * time with the largest one stored. Any exception from building or sending the request, or from
 * parsing, is swallowed, leaving the stored flag and audit time as they were.
 */
package com.zenlanor.cma.clockscreen.service;

import android.app.IntentService;
import android.content.Intent;

import com.zenlanor.cma.clockscreen.ApiClient;
import com.zenlanor.cma.clockscreen.AppVersion;
import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.parser.json.ListParser;
import com.zenlanor.cma.clockscreen.parser.json.ThemeInfoParser;
import com.zenlanor.cma.clockscreen.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the theme server for its newest theme and stores whether it is newer than the newest seen
 * before (save_key_have_new_theme), and when it asked (save_key_last_request_theme_time).
 */
public class ThemeNewService extends IntentService {
	/** A day between two requests. */
	public static long requestInterval = 24 * 60 * 60 * 1000L;

	public ThemeNewService() {
		super("themenewservice");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Stored before the request, so a failed request also counts as the attempt for this
		// interval.
		PrefUtil.putLong(this, "save_key_last_request_theme_time", System.currentTimeMillis());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// One item is enough because only the first entry of the reply is read.
		params.add(new BasicNameValuePair("pageSize", "1"));
		params.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
		params.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
		params.add(new BasicNameValuePair("version", AppVersion.getVersionName(this)));
		try {
			ModelList<ThemeInfo> themes = new ApiClient().request(ApiClient.buildGetRequest(
					"http://api.themes.example/client/lockscreentheme/lastest.do", params),
					new ListParser<ThemeInfo>(new ThemeInfoParser(), "themes"));
			// A null or empty list leaves both the flag and the stored audit time untouched.
			if (themes != null && themes.size() > 0) {
				long newest = themes.get(0).getAuditTime();
				long seen = PrefUtil.getLong(this, "save_key_last_theme_audit_time");
				// Example: stored 100, server 150 sets the flag true and stores 150; a later reply
				// of 150 sets it false again, since it is not greater. max keeps the stored time
				// from ever going backward.
				PrefUtil.putBoolean(this, "save_key_have_new_theme", newest > seen);
				PrefUtil.putLong(this, "save_key_last_theme_audit_time", Math.max(newest, seen));
			}
		} catch (Exception e) {
			// no answer: asked again after requestInterval
		}
	}
}
