/*
 * Contract for turning a JSONObject into an entity of type T.
 */
package com.zenlanor.cma.clockscreen.bean.jsonparser;

import com.zenlanor.cma.clockscreen.bean.EntityType;

import org.json.JSONObject;

public interface Parser<T extends EntityType> {
    T parser(JSONObject json);

}
