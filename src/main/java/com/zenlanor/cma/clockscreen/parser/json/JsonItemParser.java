/*
 * Turns one JSON object into a model; ListParser applies it to each array element.
 */
package com.zenlanor.cma.clockscreen.parser.json;

import com.zenlanor.cma.clockscreen.model.SerializableModel;

import org.json.JSONObject;

public interface JsonItemParser<T extends SerializableModel> {
	
	T parse(JSONObject json);

}
