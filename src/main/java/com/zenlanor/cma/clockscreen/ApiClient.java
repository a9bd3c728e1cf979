package com.zenlanor.cma.clockscreen;

import com.zenlanor.cma.clockscreen.model.SerializableModel;
import com.zenlanor.cma.clockscreen.parser.json.JsonItemParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the theme servers and parses the JSON object of each reply. The client takes
 * the JVM's proxy settings (http.proxyHost / http.proxyPort). The servers are plain http: the
 * connections are made for that scheme only, so the library's TLS classes (which clash with the
 * older org.apache.http classes that Android itself carries) are never loaded.
 */
public final class ApiClient {

	private final HttpClient client = HttpClientBuilder.create().useSystemProperties()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(20000)
					.setSocketTimeout(20000).build())
			.build();

	/**
	 * The reply parsed by parser, as the model type the caller expects. A reply other than 200
	 * throws HttpException; a body that is no JSON object throws JSONException; network failures
	 * throw IOException.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SerializableModel> T request(HttpRequestBase request, JsonItemParser parser)
			throws IOException, HttpException, JSONException {
		try {
			HttpResponse response = client.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new HttpException(response.getStatusLine().toString());
			}
			return (T) parser.parse(new JSONObject(body));
		} finally {
			request.releaseConnection();
		}
	}

	public static HttpRequestBase buildGetRequest(String url, List<NameValuePair> params) {
		return new HttpGet(url + "?" + URLEncodedUtils.format(params, Consts.UTF_8));
	}

	/** A POST with the params as a form body. */
	public static HttpRequestBase buildRequest(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
		return post;
	}
}
