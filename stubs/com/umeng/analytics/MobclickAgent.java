/*
 * Stand-in for the Umeng analytics service: the app reports screens and events to it. No service
 * is reached; the calls are accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void onError(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
    }
}
