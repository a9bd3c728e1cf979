package com.zenlanor.cma.clockscreen.bean.jsonparser;

import com.zenlanor.cma.clockscreen.model.ThemeInfo;
import com.zenlanor.cma.clockscreen.parser.json.ThemeInfoParser;

import org.json.JSONObject;

/**
 * One theme record of the theme server, read by ThemeInfoParser.
 */
public class ThemeParser extends AbstractParser<ThemeInfo> {

    @Override
    ThemeInfo parserInner(JSONObject json) {
        return (ThemeInfo) new ThemeInfoParser().parse(json);
    }
}
