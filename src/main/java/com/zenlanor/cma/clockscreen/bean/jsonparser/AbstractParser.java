package com.zenlanor.cma.clockscreen.bean.jsonparser;

import com.zenlanor.cma.clockscreen.bean.EntityType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the bean parsers: subclasses read one JSON object in parserInner; a missing or
 * mistyped field gives null.
 */
public abstract class AbstractParser<T extends EntityType> implements Parser<T> {

    abstract T parserInner(JSONObject json) throws JSONException;

    @Override
    public T parser(JSONObject json) {
        try {
            return parserInner(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
