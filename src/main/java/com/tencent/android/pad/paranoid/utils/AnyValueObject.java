package com.tencent.android.pad.paranoid.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A JSON object read from a stream, whose values come out as plain Java values: objects as
 * HashMap, arrays as ArrayList, numbers as Number, and strings and booleans as they are.
 */
public class AnyValueObject {

	private final JSONObject json;

	/**
	 * Reads the whole stream as UTF-8 JSON; the stream is not closed.
	 */
	public AnyValueObject(InputStream in) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		json = new JSONObject(new String(out.toByteArray(), "UTF-8"));
	}

	public int getInt(String key) throws JSONException {
		return json.getInt(key);
	}

	/**
	 * The array under key; an absent or null key gives an empty list.
	 */
	public ArrayList getArrayList(String key) throws JSONException {
		JSONArray array = json.optJSONArray(key);
		return array == null ? new ArrayList() : toList(array);
	}

	private static ArrayList toList(JSONArray array) throws JSONException {
		ArrayList list = new ArrayList(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(toValue(array.get(i)));
		}
		return list;
	}

	private static HashMap toMap(JSONObject object) throws JSONException {
		HashMap map = new HashMap();
		Iterator keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		} else if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
