/*
 * Maps one JSON object onto a RecommendApp field by field. Every key is read with a required
 * getter, so a missing or non-convertible key throws JSONException out of parserInner and no
 * partly filled object is returned.
 */
package com.zenlanor.cma.clockscreen.bean.jsonparser;

import com.zenlanor.cma.clockscreen.bean.RecommendApp;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppParser extends AbstractParser<RecommendApp> {

    @Override
    RecommendApp parserInner(JSONObject json) throws JSONException {
        RecommendApp recommendAPP = new RecommendApp();
        recommendAPP.id = json.getInt("id");;
        recommendAPP.orderNum = json.getInt("orderNum");
        recommendAPP.name = json.getString("name");
        recommendAPP.description = json.getString("description");
        recommendAPP.url = json.getString("url");
        recommendAPP.size = json.getLong("size");
        recommendAPP.sizeStr = json.getString("sizeStr");
        recommendAPP.packageName = json.getString("packageName");
        recommendAPP.versionCode = json.getInt("versionCode");
        recommendAPP.versionName = json.getString("versionName");
        recommendAPP.minSdkVersion = json.getInt("minSdkVersion");
        recommendAPP.logo = json.getString("logo");
        // The previews array is stored re-serialized as text; RecommendApp.getPreviews parses it
        // back into URLs.
        recommendAPP.mPreviews = json.getJSONArray("previews").toString();
        return recommendAPP;
    }

}
