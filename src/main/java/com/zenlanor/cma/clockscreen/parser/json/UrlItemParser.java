/*
 * Copies a JSON object's url string into the path of a new PreviewImage.
 */
package com.zenlanor.cma.clockscreen.parser.json;

import com.zenlanor.cma.clockscreen.model.PreviewImage;
import com.zenlanor.cma.clockscreen.model.SerializableModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlItemParser extends JsonParser {

	@Override
	final SerializableModel parseObject(JSONObject json) throws JSONException {
		PreviewImage image = new PreviewImage();
		// getString throws JSONException when url is missing.
		image.setPath(json.getString("url"));
		return image;
	}

}
