package com.tencent.android.pad.imservice;

import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.service.StrangerInfoExt;

import org.json.JSONObject;

/**
 * Parses the GSI2 answer (retcode plus the stranger's fields u, n, f, g, a, ...) into the given
 * stranger and returns it.
 */
class StrangerInfoParser implements TextParser<BaseQQInfo> {
	private final StrangerInfoExt stranger;

	StrangerInfoParser(StrangerInfoExt stranger) {
		this.stranger = stranger;
	}

	@Override
	public BaseQQInfo parse2(String content, String... extras) throws Exception {
		JSONObject json = new JSONObject(content);
		if (!"0".equals(json.optString("retcode"))) {
			throw new Exception("retcode " + json.optString("retcode"));
		}
		synchronized (stranger) {
			stranger.loadJson(json);
		}
		return stranger;
	}

	@Override
	public void onResult(BaseQQInfo result, String... extras) {
		// The task's ResultCallback gets the stranger.
	}
}
