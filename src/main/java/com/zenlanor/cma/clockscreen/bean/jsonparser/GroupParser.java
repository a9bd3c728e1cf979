package com.zenlanor.cma.clockscreen.bean.jsonparser;

import com.zenlanor.cma.clockscreen.bean.EntityType;
import com.zenlanor.cma.clockscreen.bean.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the array stored under key, each element with itemParser, in array order; elements the
 * item parser can't read are left out.
 */
public class GroupParser<T extends EntityType> extends AbstractParser<Group<T>> {

    private Parser<T> itemParser;
    private String key;

    public GroupParser(Parser<T> itemParser, String key) {
        this.itemParser = itemParser;
        this.key = key;
    }

    @Override
    Group<T> parserInner(JSONObject json) throws JSONException {
        Group<T> group = new Group<T>();
        JSONArray array = json.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            T item = itemParser.parser(array.getJSONObject(i));
            if (item != null) {
                group.add(item);
            }
        }
        return group;
    }
}
