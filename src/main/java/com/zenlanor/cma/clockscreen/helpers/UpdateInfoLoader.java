package com.zenlanor.cma.clockscreen.helpers;

import com.zenlanor.cma.clockscreen.ThemeHttpClient;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the release record of the update server into the update record: url gets the update
 * type ("100" newer release, "101" up to date), version the download url of the release.
 */
final class UpdateInfoLoader {

	private UpdateInfoLoader() {
	}

	/** A failed request leaves record unchanged. */
	static void load(String url, ThemeEntry record) throws JSONException {
		JSONObject json;
		try {
			json = ThemeHttpClient.getJson(new HttpGet(url));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		record.title = json.optString("title");
		record.packageName = json.optString("packageName");
		record.description = json.optString("description");
		record.downloadUrl = json.getString("downloadUrl");
		record.updateType = json.getString("updateType");
	}
}
