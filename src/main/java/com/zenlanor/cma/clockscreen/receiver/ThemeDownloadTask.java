/*
 * Requests the theme download endpoint for one package; DownloadBroadcastReceiver creates and
 * executes it after a theme download completes. The two overrides give HttpLoadTask a request
 * whose only parameter is packageName, and an ItemParser that reads the reply into a DefaultModel.
 */
package com.zenlanor.cma.clockscreen.receiver;

import com.zenlanor.cma.clockscreen.ApiClient;
import com.zenlanor.cma.clockscreen.fragment.HttpLoadTask;
import com.zenlanor.cma.clockscreen.model.DefaultModel;
import com.zenlanor.cma.clockscreen.parser.json.ItemParser;
import com.zenlanor.cma.clockscreen.parser.json.JsonItemParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

final class ThemeDownloadTask extends HttpLoadTask<DefaultModel> {

	private String packageName;

	public ThemeDownloadTask(ApiClient loader, String packageName) {
		super(loader);
		this.packageName = packageName;
	}

	@Override
	public HttpRequestBase createRequest() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		return ApiClient.buildRequest("http://api.updates.example/client/lockscreentheme/download.do", nameValuePairs);
	}

	@Override
	public JsonItemParser<DefaultModel> createParser() {
		return new ItemParser();
	}
}
