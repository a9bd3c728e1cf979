/*
 * Maps one JSON theme record onto a new ThemeInfo field by field; it is reached through
 * JsonParser.parse, which turns a JSONException into IllegalArgumentException. Every key but
 * packageName is read with an opt call, so a missing key sets null, 0 or a price of 0 rather than
 * failing, and previews come from a nested ListParser over UrlItemParser.
 */
package com.zenlanor.cma.clockscreen.parser.json;

import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.PreviewImage;
import com.zenlanor.cma.clockscreen.model.SerializableModel;
import com.zenlanor.cma.clockscreen.model.ThemeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One theme record of the theme server: keys named as ThemeInfo's setters, previews a list of
 * {"url": ...}. Missing keys keep ThemeInfo's defaults; an empty list stands for no previews.
 */
public final class ThemeInfoParser extends JsonParser {

	@Override
	final SerializableModel parseObject(JSONObject json) throws JSONException {
		ThemeInfo theme = new ThemeInfo();
		theme.setIdStr(json.optString("idStr", null));
		theme.setItemId(json.optInt("itemId"));
		theme.setTitle(json.optString("title", null));
		theme.setDescription(json.optString("description", null));
		theme.setAuthor(json.optString("author", null));
		theme.setCategory(json.optString("category", null));
		theme.setTag(json.optString("tag", null));
		theme.setDownloadCount(json.optInt("downloadCount"));
		theme.setRecommendTime(json.optLong("recommendTime"));
		theme.setAuditTime(json.optLong("auditTime"));
		theme.setUpdateTime(json.optString("updateTime", null));
		theme.setThumbnail(json.optString("thumbnail", null));
		theme.setPrice(json.optDouble("price", 0));
		theme.setUrl(json.optString("url", null));
		theme.setSizeText(json.optString("sizeText", null));
		theme.setSize(json.optLong("size"));
		// packageName is the only required key: getString throws JSONException when it is absent,
		// so a record without it fails the whole parse.
		theme.setPackageName(json.getString("packageName"));
		theme.setVersionName(json.optString("versionName", null));
		theme.setVersionCode(json.optInt("versionCode"));
		// Starts as an empty list so setPreviews gets an empty list rather than null when the
		// record has no previews key.
		ModelList<PreviewImage> previews = new ModelList<PreviewImage>();
		if (json.has("previews")) {
			// The whole record is passed with the key name, so the list parser reads the
			// "previews" array itself; any JSONException it throws leaves parseObject like the
			// others.
			previews = (ModelList<PreviewImage>) new ListParser<PreviewImage>(new UrlItemParser(),
					"previews").parseObject(json);
		}
		theme.setPreviews(previews);
		return theme;
	}
}
