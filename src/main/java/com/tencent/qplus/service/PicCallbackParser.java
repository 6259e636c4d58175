/*
 * Returns the text between the callbackSendPic( marker and the next ");</script>" in an HTML
 * reply; null input gives the empty string.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.http.TextParser;

class PicCallbackParser implements TextParser<String> {
	@Override
	public String parse2(String text, String... params) throws Exception {
		String ret = "";
		if (text == null) {
			return ret;
		}
		int index;
		index = text.indexOf("parent.EQQ.Model.ChatMsg.callbackSendPic(")
				+ "parent.EQQ.Model.ChatMsg.callbackSendPic(".length();
		ret = text.substring(index, text.indexOf(");</script>", index));
		return ret;
	}

	@Override
	public void onResult(String in, String... params) {
		// NOOP
	}
}
