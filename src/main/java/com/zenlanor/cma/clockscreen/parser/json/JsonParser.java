package com.zenlanor.cma.clockscreen.parser.json;

import com.zenlanor.cma.clockscreen.model.SerializableModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers of this package: subclasses read the object in parseObject, and a
 * JSONException from it leaves parse as an IllegalArgumentException.
 */
public abstract class JsonParser implements JsonItemParser {

	@Override
	public final SerializableModel parse(JSONObject json) {
		try {
			return parseObject(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	abstract SerializableModel parseObject(JSONObject json) throws JSONException;
}
