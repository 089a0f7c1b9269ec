package com.lanveria.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON object built key by key or from a map; toString() gives its JSON text.
 */
public class JSONUtil {

	private JSONObject mJson;

	public JSONUtil() {
		mJson = new JSONObject();
	}

	/** The map's entries become the object's members, e.g. {"imei":"...","name":"..."}. */
	public JSONUtil(Map<?, ?> map) {
		mJson = new JSONObject(map);
	}

	/** A key that cannot be stored (null key, NaN number) is left out. */
	public void put(String key, Object value) {
		try {
			mJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return mJson.toString();
	}
}
