package com.tencent.android.pad.imservice;

import com.tencent.qplus.http.TextParser;

import org.json.JSONObject;

/**
 * Parses the answer of a verification request: success needs retcode 0 and, when the answer
 * carries one, result.result 0.
 */
class RetcodeCallbackAlt implements TextParser<Void> {

	@Override
	public Void parse2(String content, String... extras) throws Exception {
		JSONObject response = new JSONObject(content);
		int retcode = response.getInt("retcode");
		if (retcode != 0) {
			throw new Exception("retcode " + retcode);
		}
		JSONObject result = response.optJSONObject("result");
		if (result != null && result.has("result") && result.getInt("result") != 0) {
			throw new Exception("result " + result.getInt("result"));
		}
		return null;
	}

	@Override
	public void onResult(Void result, String... extras) {
		// The task's ResultCallback gets the outcome.
	}
}
