/*
 * Parses a JSON reply and returns the "n" string of the first "result" element, keeping that
 * element's "s" number in seq so that getSizes reports it afterwards; getSizes therefore has to
 * follow parseStream, and onResult does nothing.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.http.LongArrayParser;
import com.tencent.qplus.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

class BaseInfoParser implements LongArrayParser<String> {
	long seq;

	@Override
	public void onResult(String in, String... params) {
		// NOOP
	}

	@Override
	public String parseStream(InputStream inStream, String... params)
			throws Exception {
		JsonResponse parser = new JsonResponse(inStream);
		int retCode = parser.getInt("retcode");
		// A nonzero retcode is logged with the whole JSON root and raised as an IOException; an
		// empty result array returns "" and leaves seq unchanged.
		if (retCode != 0) {
			Logger2.e("BaseInfoFacade", parser.root.toString());
			throw new IOException();
		} else {
			ArrayList<Object> result = parser.getArray("result");
			String returnStr = "";
			if (result.size() == 0) {
				return returnStr;
			} else {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hItemKey = (HashMap<String, Object>) result
						.get(0);
				seq = ((Number) hItemKey.get("s")).intValue();
				returnStr = (String) hItemKey.get("n");
			}
			return returnStr;
		}
	}

	@Override
	public long[] getSizes(String... params) {
		return new long[] { seq };
	}
}
