package com.tencent.android.pad.imservice;

import com.tencent.qplus.http.TextParser;

import org.json.JSONObject;

/**
 * Parses the answer of a buddy update request: success is retcode 0, anything else fails the task.
 */
class RetcodeCallback implements TextParser<Void> {

	@Override
	public Void parse2(String content, String... extras) throws Exception {
		JSONObject response = new JSONObject(content);
		int retcode = response.getInt("retcode");
		if (retcode != 0) {
			throw new Exception("retcode " + retcode);
		}
		return null;
	}

	@Override
	public void onResult(Void result, String... extras) {
		// The task's ResultCallback gets the outcome.
	}
}
