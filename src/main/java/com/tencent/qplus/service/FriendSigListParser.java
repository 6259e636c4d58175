/*
 * Turns the "result" array of a JSON reply into (uin, (seq, sig)) pairs in array order, the same
 * shape FriendSigDbHelper stores. onResult does nothing, so callers get the list only as the
 * parseStream return value.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.Pair;
import com.tencent.qplus.http.StreamParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

class FriendSigListParser implements
		StreamParser<ArrayList<Pair<String, Pair<Long, String>>>> {
	@Override
	public ArrayList<Pair<String, Pair<Long, String>>> parseStream(
			InputStream inputStream, String... params) throws Exception {
		ArrayList<Pair<String, Pair<Long, String>>> pairlist = new ArrayList<Pair<String, Pair<Long, String>>>();
		JsonResponse parser = new JsonResponse(inputStream);
		ArrayList<Object> result = parser.getArray("result");
		String uin;
		String sign;
		Long seq;
		for (int i = 0; i < result.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hItemKey = (HashMap<String, Object>) result
					.get(i);
			// Concatenating with "" turns a numeric uin into its decimal string; a missing "u"
			// becomes the text "null".
			uin = "" + hItemKey.get("u");
			sign = (String) hItemKey.get("n");
			// "s" must be a JSON number; if it is missing, a NullPointerException aborts the whole
			// parse.
			seq = ((Number) hItemKey.get("s")).longValue();
			pairlist.add(new Pair<String, Pair<Long, String>>(uin,
					new Pair<Long, String>(seq, sign)));
		}
		return pairlist;
	}

	@Override
	public void onResult(ArrayList<Pair<String, Pair<Long, String>>> in,
			String... params) {
		// NOOP
	}
}
