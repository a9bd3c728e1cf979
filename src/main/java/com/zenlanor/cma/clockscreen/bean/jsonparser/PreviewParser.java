/*
 * Builds a Preview whose URL is the JSON object's url string; a missing key throws JSONException.
 */
package com.zenlanor.cma.clockscreen.bean.jsonparser;

import com.zenlanor.cma.clockscreen.bean.Preview;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewParser extends AbstractParser<Preview> {

    @Override
    Preview parserInner(JSONObject json) throws JSONException {
        Preview preview = new Preview();
        preview.setUrl(json.getString("url"));
        return preview;
    }

}
