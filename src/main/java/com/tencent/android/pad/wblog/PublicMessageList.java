/*
 * Holds the public, logged-out timeline and parses the server's JSON reply for it. parse2 stores
 * the cursor and has-more flag directly on this instance and returns only the new messages.
 * onResult then puts those messages in front and keeps at most 20 items.
 */
package com.tencent.android.pad.wblog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.android.pad.paranoid.AppException;
import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.log.Logger2;

public class PublicMessageList implements TextParser<LinkedList<WblogMessage>> {

	private LinkedList<WblogMessage> messages = new LinkedList<WblogMessage>();

	private long timestamp = 0;

	private boolean hasMore = false;

	public void prepend(WblogMessage message) {
		messages.addFirst(message);
	}

	public void append(WblogMessage message) {
		messages.addLast(message);
	}

	public void prependAll(List<WblogMessage> messages) {
		this.messages.addAll(0, messages);
	}

	public int size() {
		return messages.size();
	}

	public void clear() {
		messages.clear();
	}

	public WblogMessage get(int index) {
		return messages.get(index);
	}

	@Override
	public LinkedList<WblogMessage> parse2(String data, String[] params) throws JSONException {
		final JSONObject json = new JSONObject(data);
		final int ret = json.getInt("ret");
		// Any nonzero ret becomes an AppException with code -2, so nothing is merged for that
		// reply.
		if (ret != 0) {
			throw new AppException(-2, "ret code:" + ret);
		}

		final JSONObject dataObj = json.getJSONObject("data");
		// Written during parsing, not in onResult, so a failure later in parsing still leaves the
		// new cursor and flag set.
		timestamp = dataObj.getLong("timestamp");
		hasMore = dataObj.getInt("hasnext") > 0;

		final LinkedList<WblogMessage> messages = new LinkedList<WblogMessage>();
		final JSONArray messArray = dataObj.getJSONArray("info");
		for (int i = 0; i < messArray.length(); i++) {
			final JSONObject messObj = messArray.getJSONObject(i);
			messages.addLast(new WblogMessage(messObj));
		}
		Logger2.d("WblogMessagePublicList", "over");
		return messages;
	}

	@Override
	public void onResult(LinkedList<WblogMessage> result, String... params) {
		// Newest first; for example, 18 held plus 5 new gives 23, cut to the first 20, so the 3
		// oldest are dropped.
		messages.addAll(0, result);
		if (messages.size() > 20) {
			messages = new LinkedList<WblogMessage>(messages.subList(0, 20));
		}
	}

}
