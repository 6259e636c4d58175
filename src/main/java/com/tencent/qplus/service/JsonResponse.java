package com.tencent.qplus.service;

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
 * A JSON object response read into plain collections: objects become HashMap, arrays ArrayList,
 * whole numbers Integer (Long when they do not fit an int), other numbers Double.
 */
class JsonResponse {
	final HashMap<String, Object> root;

	JsonResponse(InputStream in) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		root = toMap(new JSONObject(out.toString("UTF-8")));
	}

	int getInt(String key) {
		return ((Number) root.get(key)).intValue();
	}

	@SuppressWarnings("unchecked")
	HashMap<String, Object> getMap(String key) {
		return (HashMap<String, Object>) root.get(key);
	}

	HashMap<String, Object> getObject(String key) {
		return getMap(key);
	}

	@SuppressWarnings("unchecked")
	ArrayList<Object> getArray(String key) {
		return (ArrayList<Object>) root.get(key);
	}

	ArrayList<Object> getList(String key) {
		return getArray(key);
	}

	private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<?> keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, convert(object.get(key)));
		}
		return map;
	}

	private static ArrayList<Object> toList(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(convert(array.get(i)));
		}
		return list;
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		} else if (value == JSONObject.NULL) {
			return null;
		} else if (value instanceof Number) {
			Number number = (Number) value;
			if (number instanceof Double || number instanceof Float) {
				double d = number.doubleValue();
				if (d != Math.rint(d) || Double.isInfinite(d)) {
					return Double.valueOf(d);
				}
			}
			long l = number.longValue();
			if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
				return Integer.valueOf((int) l);
			}
			return Long.valueOf(l);
		}
		return value;
	}
}
