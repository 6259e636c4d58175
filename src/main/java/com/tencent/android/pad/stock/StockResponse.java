package com.tencent.android.pad.stock;

import com.tencent.qplus.http.TextParser;

import org.json.JSONObject;

/**
 * Reply of pstockapi.php action=add/del: JSON {"code":N}. "0" is success, 1..12 are the server
 * errors listed in StockFacade.
 */
public class StockResponse implements TextParser<String> {

	private String resultCode = "";

	@Override
	public String parse2(String content, String... extras) throws Exception {
		JSONObject json = new JSONObject(content.substring(content.indexOf("{")));
		return json.getString("code");
	}

	@Override
	public void onResult(String result, String... extras) {
		resultCode = result;
	}

	public String getResultCode() {
		return resultCode;
	}
}
