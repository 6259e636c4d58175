package com.tencent.standin.im;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the outside native IM engine: builds the requests of ImServer's line protocol. */
class Proto {
	static JSONObject op(String name) {
		try {
			return new JSONObject().put("op", name);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	static JSONObject op(String name, Object... keyValues) {
		JSONObject o = op(name);
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}
}
