/*
 * Holds the logged-in home timeline as a linked list of messages and also acts as the HTTP text
 * parser for it. parse2 builds a fresh, detached instance from the JSON reply. onResult then
 * merges that instance into this one according to the send mode passed as the first parameter. The
 * server cursor and the has-more flag are carried between the two steps.
 */
package com.tencent.android.pad.wblog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.log.Logger2;

public class HomeMessageList implements TextParser<HomeMessageList> {

	private LinkedList<WblogMessage> messages = new LinkedList<WblogMessage>();

	private long timestamp = 0;

	private boolean hasMore = false;

	/**
	 * False until a parse reports success; clear() resets it, and a reply with ret 2 also leaves
	 * it false.
	 */
	private boolean registered = false;

	public boolean isEmpty() {
		return messages == null || messages.size() == 0;
	}

	public boolean isRegistered() {
		return registered;
	}

	/**
	 * Modes "0" and "2" reuse the server timestamp from the last reply; any other mode pages from
	 * the oldest message's send time in seconds.
	 */
	public long getPageCursor(WblogSender.SendMode sendMode) {

		long pageCursor;
		if ("0".equals(sendMode.value) || "2".equals(sendMode.value)) {
			pageCursor = timestamp;
		} else {
			// getLast throws on an empty list, so callers need at least one message before paging
			// in this mode.
			pageCursor = messages.getLast().getSendTimestamp().getTime() / 1000;
		}
		return pageCursor;
	}

	public boolean hasNext() {
		return hasMore;
	}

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
		registered = false;
	}

	public WblogMessage get(int index) {
		return messages.get(index);
	}

	@Override
	public HomeMessageList parse2(String data, String[] params) throws Exception {
		// Drops any text before the first '{' so that only the JSON object is parsed; with no '{'
		// at all, substring(-1) throws.
		data = data.substring(data.indexOf("{"));
		final HomeMessageList list = new HomeMessageList();
		final JSONObject json = new JSONObject(data);

		final int ret = json.getInt("ret");
		if (ret != 0) {
			// ret 2 returns an unregistered, empty list, and ret 1 returns null, which onResult
			// ignores. Any other nonzero code falls through and is parsed like success.
			if (ret == 2) {
				// 未注册
				Logger2.d("WblogMessageHomeList", "not registered");
				list.registered = false;
				return list;
			} else if (ret == 1) {
				// 没有新消息
				Logger2.d("WblogMessageHomeList", "no new msg");
				return null;
			}
		}
		final JSONObject dataObj = json.getJSONObject("data");
		list.timestamp = dataObj.getLong("timestamp");
		list.hasMore = dataObj.getInt("hasnext") > 0;

		final LinkedList<WblogMessage> messages = new LinkedList<WblogMessage>();
		final JSONArray messArray = dataObj.getJSONArray("info");
		for (int i = 0; i < messArray.length(); i++) {
			final JSONObject messObj = messArray.getJSONObject(i);
			messages.addLast(new WblogMessage(messObj));
		}
		list.messages = messages;
		list.registered = true;
		Logger2.d("WblogMessageHomeList", "over ");
		return list;
	}

	@Override
	public void onResult(HomeMessageList result, String... params) {

		// A null result, meaning no new messages, leaves the list, cursor and flags untouched.
		if (result != null) {
			registered = result.registered;
			if (registered) {
				final String sendMode = params[0];
				if ("0".equals(sendMode)) {
					// up
					Logger2.d("WblogMessageHomeList", "frist or up ");
					// New items go in front; for example, 15 held plus 10 new gives 25, trimmed to
					// the first 20.
					messages.addAll(0, result.messages);
					if (messages.size() > 20) {
						messages = new LinkedList<WblogMessage>(messages.subList(0, 20));
					}
				} else if ("1".equals(sendMode)) {
					// down
					Logger2.d("WblogMessageHomeList", "down ");
					// Older pages append to the end with no size cap.
					messages.addAll(messages.size(), result.messages);
				} else if ("2".equals(sendMode)) {
					// Mode "2" prepends like mode "0" but skips the 20-item trim.
					messages.addAll(0, result.messages);
				}
				timestamp = result.timestamp;
				hasMore = result.hasMore;
			}
		}
	}
}
