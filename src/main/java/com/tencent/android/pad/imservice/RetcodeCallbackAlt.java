package com.tencent.android.pad.imservice;

import org.json.JSONObject;

/**
 * Parses the answer of a verification request: success needs retcode 0 (RetcodeCallback) and,
 * when the answer carries one, result.result 0.
 */
class RetcodeCallbackAlt extends RetcodeCallback {

	@Override
	public Void parse2(String content, String... extras) throws Exception {
		super.parse2(content, extras);
		JSONObject result = new JSONObject(content).optJSONObject("result");
		if (result != null && result.has("result") && result.getInt("result") != 0) {
			throw new Exception("result " + result.getInt("result"));
		}
		return null;
	}
}
