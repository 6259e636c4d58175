/*
 * Parses the JSON reply to a signature change. Retcode 0 stores the new signature on ext and
 * appends "succeed" to the caller's builder. Every reply is logged and its retcode returned, and
 * onResult stores that code in result for the caller to read.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.log.Logger2;

import org.json.JSONObject;

class SignatureResponseParser implements TextParser<Integer> {

	private final BaseQQInfoExt ext;
	private final StringBuilder builder;
	private final String signature;
	int result;

	SignatureResponseParser(BaseQQInfoExt ext, String signature,
			StringBuilder builder) {
		this.ext = ext;
		this.signature = signature;
		this.builder = builder;
	}

	@Override
	public Integer parse2(String text, String... params) throws Exception {
		JSONObject json = new JSONObject(text);
		int code = json.getInt("retcode");
		Logger2.i("sig", "retcode:" + code + " txt:" + text);
		if (code == 0) {
			if (code == 0) {
				ext.setSignature(signature);
				builder.append("succeed");
			}
		}
		return code;
	}

	@Override
	public void onResult(Integer in, String... params) {
		result = in;
	}
}
