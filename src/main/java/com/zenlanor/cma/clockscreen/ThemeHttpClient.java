package com.zenlanor.cma.clockscreen;

import com.zenlanor.cma.clockscreen.bean.EntityType;
import com.zenlanor.cma.clockscreen.bean.jsonparser.Parser;
import com.zenlanor.cma.clockscreen.model.SerializableModel;
import com.zenlanor.cma.clockscreen.parser.json.JsonItemParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bean parsers' way to the servers; requests go through ApiClient.
 */
public class ThemeHttpClient {

	/** A POST of the params as a form. */
	public static HttpPost createPost(String url, List<NameValuePair> params) {
		return (HttpPost) ApiClient.buildRequest(url, params);
	}

	/** Sends the request and parses the JSON reply with parser. */
	public EntityType execute(HttpRequestBase request, Parser<?> parser) throws IOException, JSONException {
		return parser.parser(getJson(request));
	}

	/** The JSON object of the reply; a status other than 200 throws IOException. */
	public static JSONObject getJson(HttpRequestBase request) throws IOException, JSONException {
		final JSONObject[] reply = new JSONObject[1];
		try {
			new ApiClient().request(request, new JsonItemParser<SerializableModel>() {
				@Override
				public SerializableModel parse(JSONObject json) {
					reply[0] = json;
					return null;
				}
			});
		} catch (HttpException e) {
			throw new IOException(e);
		}
		return reply[0];
	}
}
