/*
 * Parses the JSON array stored under arrayKey into a ModelList, running the element parser on each
 * object in order.
 */
package com.zenlanor.cma.clockscreen.parser.json;

import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.SerializableModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListParser<T extends SerializableModel> extends JsonParser {

	private JsonItemParser<T> elementParser;
	private String arrayKey;
	
	public ListParser(JsonItemParser<T> elementParser, String arrayKey) {
		this.elementParser = elementParser;
		this.arrayKey = arrayKey;
	}
	
	@Override
	final SerializableModel parseObject(JSONObject json) throws JSONException {
		ModelList<T> items = new ModelList<T>();
		// org.json throws JSONException when the key is absent or an element is not an object, so
		// one bad entry fails the whole list; an empty array yields an empty ModelList.
		JSONArray array = json.getJSONArray(arrayKey);
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObject = array.getJSONObject(i);
			T item = elementParser.parse(itemObject);
			items.add(item);
		}
		return items;
	}

}
