/*
 * A JsonParser that returns a new DefaultModel without reading any field of the object.
 */
package com.zenlanor.cma.clockscreen.parser.json;

import com.zenlanor.cma.clockscreen.model.DefaultModel;
import com.zenlanor.cma.clockscreen.model.SerializableModel;

import org.json.JSONObject;

public final class ItemParser extends JsonParser {


	@Override
	final SerializableModel parseObject(JSONObject json) {
		return new DefaultModel();
	}

}
