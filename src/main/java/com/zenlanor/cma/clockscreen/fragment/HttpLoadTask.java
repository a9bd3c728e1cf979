/*
 * Base for AsyncTasks whose subclasses supply an HTTP request and a JSON parser, which ApiClient
 * then runs on a background thread.
 */
package com.zenlanor.cma.clockscreen.fragment;

import android.os.AsyncTask;

import com.zenlanor.cma.clockscreen.ApiClient;
import com.zenlanor.cma.clockscreen.model.SerializableModel;
import com.zenlanor.cma.clockscreen.parser.json.JsonItemParser;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class HttpLoadTask<T extends SerializableModel> extends
AsyncTask<Object, Void, T> {

	protected ApiClient loader;
	
	protected Exception exception;
	
	public HttpLoadTask(ApiClient loader) {
		this.loader = loader;
	}
	
	@Override
	protected T doInBackground(Object... params) {
		return fetchResult();
	}
	
	private T fetchResult() {
		T result;  
		try {
			// Any exception is caught and kept in exception with a null result, so subclasses can
			// check exception after the run to tell a failure from an empty response.
			result = (T) loader.request(createRequest(), createParser());
		} catch (Exception e) {
			result = null;
			this.exception = e;
		}
		return result;
	}
	
	public abstract HttpRequestBase createRequest();
	
	public abstract JsonItemParser<T> createParser();
	

}
