/*
 * The constructor runs on the creating thread and copies the form into params; run works only on
 * that copy, so the background thread never reads the views.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.os.Handler;

import com.zenlanor.cma.clockscreen.ThemeHttpClient;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;

/**
 * Sends the feedback text, mail address and time to the feedback server, trying again while
 * retryCount allows, and tells the activity's handler: 1 sent, -1 failed.
 */
final class FeedbackSendThread extends Thread {
	private static final int MAX_RETRY = 3;
	private final FeedBackActivity activity;
	/**
	 * LinkedHashMap keeps content, mail and time in that order in the built URL.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	FeedbackSendThread(FeedBackActivity activity) {
		this.activity = activity;
		params.put("content", activity.contentEdit.getText().toString());
		params.put("mail", activity.mailEdit.getText().toString());
		params.put("time", FeedBackActivity.formatCurrentTime());
	}

	@Override
	public void run() {
		String url = FeedBackActivity.buildUrl("http://api.updates.example/client/feedback/add.do", params);
		// The counter lives on the activity and starts again at 0 for each send.
		activity.retryCount = 0;
		int result = -1;
		while (activity.retryCount < MAX_RETRY) {
			try {
				// Any reply with status 200 whose body parses as a JSON object counts as sent; its
				// content is not read.
				ThemeHttpClient.getJson(new HttpGet(url));
				result = 1;
				break;
			} catch (IOException e) {
				// After three failures retryCount is 3, the loop ends and result stays -1.
				activity.retryCount++;
			} catch (JSONException e) {
				activity.retryCount++;
			}
		}
		Handler handler = activity.handler;
		// With no handler set, the result is dropped.
		if (handler != null) {
			handler.sendEmptyMessage(result);
		}
	}
}
