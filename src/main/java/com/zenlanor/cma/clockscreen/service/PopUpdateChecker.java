/*
 * Runs on its own thread: builds a GET URL carrying the app's version code, package name and the
 * default locale's language and country, fetches the JSON and converts it with parse. When the
 * package lookup, the request or the JSON reading fails, the callback is still called, with null,
 * and PopUpdateCallback stores nothing then.
 */
package com.zenlanor.cma.clockscreen.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenlanor.cma.clockscreen.ThemeHttpClient;
import com.zenlanor.cma.clockscreen.bean.PopUpdateBean;
import com.zenlanor.cma.clockscreen.bean.ResponsePopUpdateBase;
import com.zenlanor.cma.clockscreen.bean.ResponsePopUpdateBean;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the update server for the pop-up update config in the background and hands the reply
 * (null when the request or its JSON failed) to the callback.
 */
final class PopUpdateChecker extends Thread {
    private final Context context;
    private final PopUpdateCallback callback;

    PopUpdateChecker(Context context, PopUpdateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ResponsePopUpdateBase response = null;
        try {
            // The version code is read from the installed package, so the server is told the build
            // that is running.
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            String url = Uri.parse("http://api.updates.example/client/apk/popUpdate.do").buildUpon()
                    .appendQueryParameter("version", String.valueOf(version))
                    .appendQueryParameter("packageName", context.getPackageName())
                    .appendQueryParameter("language", Locale.getDefault().getLanguage())
                    .appendQueryParameter("country", Locale.getDefault().getCountry())
                    .build().toString();
            // parse throws JSONException on a reply without the expected data object, which is
            // caught below like a network error.
            response = parse(ThemeHttpClient.getJson(new HttpGet(url)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the three caught failures still reach the callback, which also stops
        // the service.
        callback.onResult(response);
    }

    /**
     * Requires the data object and its integer code, throwing JSONException otherwise. config is
     * optional: without it the reply has no config, which PopUpdateCallback treats as a failed
     * request. Missing config fields become false or empty strings through the opt calls.
     */
    static ResponsePopUpdateBase parse(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        ResponsePopUpdateBean reply = new ResponsePopUpdateBean();
        reply.setCode(data.getInt("code"));
        JSONObject config = data.optJSONObject("config");
        if (config != null) {
            PopUpdateBean bean = new PopUpdateBean();
            bean.setUpdate(config.optBoolean("update"));
            bean.setWifi(config.optBoolean("wifi"));
            bean.setDialog(config.optBoolean("dialog"));
            bean.setGooglePlay(config.optBoolean("googlePlay"));
            bean.setPackageName(config.optString("packageName"));
            bean.setUrl(config.optString("url"));
            bean.setCountries(config.optString("countries"));
            bean.setHintTitle(config.optString("hintTitle"));
            bean.setHintContent(config.optString("hintContent"));
            reply.setConfig(bean);
        }
        ResponsePopUpdateBase base = new ResponsePopUpdateBase();
        base.setData(reply);
        return base;
    }
}
