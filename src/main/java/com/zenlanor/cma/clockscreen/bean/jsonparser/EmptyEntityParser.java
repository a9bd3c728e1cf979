/*
 * Parser that ignores the JSON content and always yields a new EmptyEntity.
 */
package com.zenlanor.cma.clockscreen.bean.jsonparser;

import com.zenlanor.cma.clockscreen.bean.EmptyEntity;

import org.json.JSONObject;

public class EmptyEntityParser extends AbstractParser<EmptyEntity> {

    @Override
    EmptyEntity parserInner(JSONObject json) {
        return new EmptyEntity();
    }

}
