/*
 * Checks a remote endpoint for updates to the locally installed themes and passes any returned
 * themes to the theme manager. onHandleIntent runs on the IntentService worker thread and loads
 * the local theme group. It then builds a POST whose parameters carry the locale, app version,
 * channel and local theme versions. The response is parsed into a Group by a GroupParser backed by
 * a ThemeParser. Every outcome ends in stopSelf: no local themes, an empty result, applied
 * updates, or a thrown exception.
 */
package com.zenlanor.cma.clockscreen.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.zenlanor.cma.clockscreen.AppInfoUtils;
import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.ThemeHttpClient;
import com.zenlanor.cma.clockscreen.ThemeRepository;
import com.zenlanor.cma.clockscreen.bean.Group;
import com.zenlanor.cma.clockscreen.bean.jsonparser.GroupParser;
import com.zenlanor.cma.clockscreen.bean.jsonparser.ThemeParser;
import com.zenlanor.cma.clockscreen.exception.BitmapLoadException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class CheckThemeUpdateService extends IntentService {

	public CheckThemeUpdateService() {
		super("themeupdateservice");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Group localThemes = null;
		try {
			// A BitmapLoadException leaves localThemes null, so the request is skipped just as
			// when no themes exist.
			localThemes = ThemeRepository.getLocalThemes();
		} catch (BitmapLoadException e) {
		}
		if (localThemes == null || localThemes.size() == 0) {
			stopSelf();
		} else {
			ThemeHttpClient httpClient = new ThemeHttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
			params.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
			params.add(new BasicNameValuePair("version", AppInfoUtils.getVersionName(LockApplication.getInstance())));
			params.add(new BasicNameValuePair("channelId", AppInfoUtils.getChannelId(LockApplication.getInstance())));
			// buildLocalVersions folds the whole local group into this one parameter value.
			params.add(new BasicNameValuePair("localVersions", AppInfoUtils.buildLocalVersions(localThemes)));
			HttpPost httpPost = ThemeHttpClient.createPost(
					"http://api.themes.example/client/lockscreentheme/checkUpdate.do", params);
			// The "themes" key names the part of the response GroupParser reads, and ThemeParser
			// handles each element.
			GroupParser groupParser = new GroupParser<>(new ThemeParser(), "themes");
			try {
				Group updateThemes = (Group) httpClient.execute(httpPost, groupParser);
				if (updateThemes != null && updateThemes.size() != 0) {
					LockApplication.getThemeManager().update(updateThemes);
					stopSelf();
				} else {
					stopSelf();
				}
			} catch (Exception e) {
				stopSelf();
			}
		}
	}
}
